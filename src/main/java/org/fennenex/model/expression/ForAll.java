package org.fennenex.model.expression;

import java.util.ArrayList;

/**
 * Holds when its body, operand 1, holds for every binding of its ranges to elements at distinct
 * positions of the List its range expression, operand 0, gives.
 */
public class ForAll extends Formula {

    private final Expression range;

    private final Expression body;

    private final ArrayList<Range> ranges = new ArrayList<>();

    public ForAll(Expression range, Expression body) {
        this.range = range;
        this.body = body;
    }

    public void add(Range range) {
        ranges.add(range);
    }

    public ArrayList<Range> getRanges() {
        return ranges;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.FOR_ALL;
    }

    @Override
    public int getDimension() {
        return 2;
    }

    @Override
    public Expression getOperand(int dimension) {
        return dimension == 0 ? range : body;
    }
}
