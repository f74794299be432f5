/*
 * Abstract base for expression nodes that adds no members to Expression.
 */
package org.fennenex.model.expression;

public abstract class Formula implements Expression {
}
