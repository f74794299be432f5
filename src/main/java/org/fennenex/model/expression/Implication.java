package org.fennenex.model.expression;

/**
 * False only when its premise, operand 0, holds and its consequence, operand 1, does not.
 */
public class Implication extends Formula {

    private final Expression premise;

    private final Expression consequence;

    public Implication(Expression premise, Expression consequence) {
        this.premise = premise;
        this.consequence = consequence;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LOGICAL_IMPLICATION;
    }

    @Override
    public int getDimension() {
        return 2;
    }

    @Override
    public Expression getOperand(int dimension) {
        return dimension == 0 ? premise : consequence;
    }
}
