/*
 * Declares no members, so only the implicit default constructor exists.
 */
package org.fennenex.machine;

public class SemanticCalculator {
}
