/*
 * Contract for one language's library backend: a library is loaded by name or from an object, then
 * its predicates and functions are called by library and member name with semantic values.
 */
package org.fennenex.domain;

import org.fennenex.machine.SemanticException;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.SemanticValue;

public interface BaseDomainLibraryImpl {
    void loadDomainLibrary(String libName) throws SemanticException;
    void loadDomainLibrary(Object lib) throws SemanticException;

    LogicalConstant callDomainPredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException;
    SemanticValue callDomainFunction(String libName, String functionName, SemanticValue... args) throws SemanticException;
}
