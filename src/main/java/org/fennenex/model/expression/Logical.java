/*
 * Truth values, with a third constant NONE alongside TRUE and FALSE.
 */
package org.fennenex.model.expression;

public enum Logical {
    TRUE, FALSE, NONE;
}
