/*
 * A leaf expression naming a local variable; the machine looks it up in the predicate's scope by
 * name alone, and the stored model name plays no part there.
 */
package org.fennenex.model;

import org.fennenex.model.expression.Expression;
import org.fennenex.model.expression.ExpressionType;

/**
 * Gives the value of a local variable of the predicate being evaluated.
 */
public class VariableRef implements Expression {

    private final String variableName;

    private final String modelName;

    /**
     * The variable name comes first here, then the model name.
     */
    public VariableRef(String variableName, String modelName) {
        this.variableName = variableName;
        this.modelName = modelName;
    }

    public String getVariableName() {
        return variableName;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.VARIABLE_REF;
    }

    @Override
    public int getDimension() {
        return 0;
    }

    @Override
    public Expression getOperand(int dimension) {
        return null;
    }
}
