package org.fennenex.model;

import org.fennenex.model.expression.Expression;

/**
 * A local variable of a predicate and the expression that gives its value.
 */
public class VariableDef {

    private final String name;

    private final Expression value;

    public VariableDef(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Expression getValue() {
        return value;
    }
}
