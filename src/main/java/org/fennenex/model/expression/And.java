/*
 * An n-ary conjunction whose operand count grows with addOperand; LocalSemanticMachine gives TRUE
 * for one with no operands.
 */
package org.fennenex.model.expression;

import java.util.ArrayList;

/**
 * Holds when every operand holds; operands are added in order.
 */
public class And extends Formula {

    private final ArrayList<Expression> operands = new ArrayList<>();

    public void addOperand(Expression operand) {
        operands.add(operand);
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LOGICAL_AND;
    }

    @Override
    public int getDimension() {
        return operands.size();
    }

    @Override
    public Expression getOperand(int dimension) {
        return operands.get(dimension);
    }
}
