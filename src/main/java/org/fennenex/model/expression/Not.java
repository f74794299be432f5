/*
 * Unary negation whose getOperand gives the one operand for any index; the machine negates its
 * truth value, so a NONE operand gives TRUE.
 */
package org.fennenex.model.expression;

/**
 * Negates its one operand.
 */
public class Not extends Formula {

    private final Expression operand;

    public Not(Expression operand) {
        this.operand = operand;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LOGICAL_NOT;
    }

    @Override
    public int getDimension() {
        return 1;
    }

    @Override
    public Expression getOperand(int dimension) {
        return operand;
    }
}
