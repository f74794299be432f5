package org.fennenex.model.expression;

import java.util.ArrayList;

/**
 * Holds when one of its operands holds; operands are added in order.
 */
public class Or extends Formula {

    private final ArrayList<Expression> operands = new ArrayList<>();

    public void addOperand(Expression operand) {
        operands.add(operand);
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LOGICAL_OR;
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
