/*
 * Stores semantic models and looks them up by descriptor, giving either the model or a machine
 * that evaluates its predicates.
 */
package org.fennenex.machine;

import org.fennenex.model.SemanticModel;

public interface SemanticRegistry {
    ModelDescriptor register(SemanticModel semanticModel) throws SemanticException;
    SemanticMachine getSemanticMachine(ModelDescriptor modelDescriptor) throws SemanticException;
    SemanticModel getSemanticModel(ModelDescriptor modelDescriptor) throws SemanticException;
}
