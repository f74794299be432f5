/*
 * Captures a predicate's name and printed signature once, when constructed, so later changes to
 * the PredicateDef do not show in it.
 */
package org.fennenex.machine;

import org.fennenex.model.PredicateDef;

/**
 * Names one predicate of a model, printed as model.predicate(arguments).
 */
public class PredicateDescriptor {

    private final String predicateName;

    private final String signature;

    public PredicateDescriptor(PredicateDef predicate) {
        this.predicateName = predicate.getPredicateName();
        // Taken from PredicateDef.toString, for example m.p(x, y).
        this.signature = predicate.toString();
    }

    public String getPredicateName() {
        return predicateName;
    }

    @Override
    public String toString() {
        return signature;
    }
}
