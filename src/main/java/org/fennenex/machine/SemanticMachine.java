package org.fennenex.machine;

import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.SemanticValue;

/**
 * Interface of calculation machine of semantic model rules
 *
 */
public interface SemanticMachine {
    ModelDescriptor getDescriptor();
    PredicateDescriptor[] getPredicatesList();
    /**
     * Evaluates the named predicate of this model with the given arguments.
     */
    LogicalConstant callPredicate(String predicateName, SemanticValue... args) throws SemanticException;
}
