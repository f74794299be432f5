/*
 * Same shape as BaseDomainLibraryImpl under base names: load by name or object, predicates return
 * a logical constant, functions return a semantic value.
 */
package org.fennenex.domain;

import org.fennenex.machine.SemanticException;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.SemanticValue;

public interface BaseLibrary {
    void loadBaseLibrary(String libName) throws SemanticException;
    void loadBaseLibrary(Object lib) throws SemanticException;

    LogicalConstant callBasePredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException;
    SemanticValue callBaseFunction(String libName, String functionName, SemanticValue... args) throws SemanticException;
}
