package org.fennenex.model.expression;

/**
 * Gives the element that the enclosing ForAll's Range of this name is bound to.
 */
public class RangeRef implements Expression {

    private final String name;

    public RangeRef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.RANGE_REF;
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
