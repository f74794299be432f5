/*
 * A leaf expression naming a predicate argument; LocalSemanticMachine resolves it by argument name
 * alone, so the model and predicate names stored here play no part in evaluation.
 */
package org.fennenex.model;

import org.fennenex.model.expression.Expression;
import org.fennenex.model.expression.ExpressionType;

/**
 * Gives the value bound to an argument of the predicate being evaluated.
 */
public class ArgumentRef implements Expression {

    private final String modelName;

    private final String predicateName;

    private final String argumentName;

    public ArgumentRef(String modelName, String predicateName, String argumentName) {
        this.modelName = modelName;
        this.predicateName = predicateName;
        this.argumentName = argumentName;
    }

    public String getArgumentName() {
        return argumentName;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.ARGUMENT_REF;
    }

    /**
     * A leaf with no operands; getOperand gives null for any index.
     */
    @Override
    public int getDimension() {
        return 0;
    }

    @Override
    public Expression getOperand(int dimension) {
        return null;
    }
}
