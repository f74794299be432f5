/*
 * Typed result value whose getValue lets the caller choose the returned type.
 */
package org.fennenex.model.expression;

public interface SemanticValue {

    <V> V getValue();

    ExpressionType type();
}
