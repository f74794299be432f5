package org.fennenex.model;

import org.fennenex.model.expression.ExpressionType;

/**
 * An argument of a predicate, with its type and, for a BASE_OBJECT, the name of its type.
 */
public class ArgumentDef {

    private final String modelName;

    private final String predicateName;

    private final String argumentName;

    private ExpressionType argumentType;

    private String typeReference;

    public ArgumentDef(String modelName, String predicateName, String argumentName) {
        this.modelName = modelName;
        this.predicateName = predicateName;
        this.argumentName = argumentName;
    }

    public String getArgumentName() {
        return argumentName;
    }

    public void setArgumentType(ExpressionType argumentType) {
        this.argumentType = argumentType;
    }

    public void setTypeReference(String typeReference) {
        this.typeReference = typeReference;
    }
}
