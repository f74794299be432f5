/*
 * A three-state truth value that evaluates to itself; the Boolean constructor gives only TRUE or
 * FALSE, while setValue accepts any Logical, NONE included.
 */
package org.fennenex.model.expression;

/**
 * A truth value; NONE until one is given.
 */
public class LogicalConstant implements SemanticValue, Expression {

    /**
     * LocalSemanticMachine's isTrue counts only TRUE as true, so NONE reads as false there.
     */
    private Logical value = Logical.NONE;

    public LogicalConstant() {
    }

    public LogicalConstant(Boolean value) {
        this.value = value ? Logical.TRUE : Logical.FALSE;
    }

    public void setValue(Logical value) {
        this.value = value;
    }

    @Override
    public Logical getValue() {
        return value;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LOGICAL_CONSTANT;
    }

    @Override
    public int getDimension() {
        return 0;
    }

    @Override
    public Expression getOperand(int dimension) {
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
