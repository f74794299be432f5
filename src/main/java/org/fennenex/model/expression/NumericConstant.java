/*
 * A numeric constant that evaluates to itself; JavaDomainLibraryImpl converts every Java Number to
 * one through doubleValue and passes its Double to domain methods.
 */
package org.fennenex.model.expression;

/**
 * A number, held as a Double.
 */
public class NumericConstant implements SemanticValue, Expression {

    /**
     * Null after the no-argument constructor, and toString then prints null.
     */
    private Double value;

    public NumericConstant() {
    }

    public NumericConstant(double value) {
        this.value = value;
    }

    @Override
    public Double getValue() {
        return value;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.NUMERIC_CONSTANT;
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
