/*
 * A list value that is also a constant expression, so it evaluates to itself and can serve as a
 * ForAll range. JavaDomainLibraryImpl fills the live list when it converts Java lists, and passes
 * it unchanged to domain methods.
 */
package org.fennenex.model.expression;

import java.util.ArrayList;

/**
 * A list of values; getValue gives the live ArrayList of its elements.
 */
public class List implements SemanticValue, Expression {

    private final ArrayList<SemanticValue> value = new ArrayList<>();

    @Override
    public ArrayList<SemanticValue> getValue() {
        return value;
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.LIST;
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
        // Prints like the ArrayList, for example [1.0, 2.0].
        return String.valueOf(value);
    }
}
