/*
 * Wraps one Java string as a leaf expression that is also a semantic value, with type
 * STRING_CONSTANT, dimension 0 and no operands.
 */
package org.fennenex.model.expression;

/**
 * A string.
 */
public class StringConstant implements SemanticValue, Expression {

    private String value;

    public StringConstant() {
    }

    public StringConstant(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.STRING_CONSTANT;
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
        // String.valueOf prints "null" when the no-argument constructor left value unset, where
        // value.toString() would throw.
        return String.valueOf(value);
    }
}
