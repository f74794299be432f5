package org.fennenex.model;

import java.util.List;

import org.fennenex.model.expression.ExpressionType;

/**
 * Declares a function of a domain model, its arguments and the type of its result.
 */
public class FunctionDef {

    private final String modelName;

    private final String functionName;

    private final List<ArgumentDef> arguments;

    private ExpressionType resultType;

    public FunctionDef(String modelName, String functionName, List<ArgumentDef> arguments) {
        this.modelName = modelName;
        this.functionName = functionName;
        this.arguments = arguments;
    }

    public void setResultType(ExpressionType resultType) {
        this.resultType = resultType;
    }
}
