/*
 * Expression-tree node contract: its type, operand count, and each operand by index.
 */
package org.fennenex.model.expression;

public interface Expression {

    ExpressionType type();

    int getDimension();

    Expression getOperand(int dimension);
}
