/*
 * Supplies a semantic model and its name; the environment instantiates it reflectively by class
 * name.
 */
package org.fennenex.machine;

import org.fennenex.model.SemanticModel;

public interface SemanticModelFactory {
    SemanticModel getSemanticModel();
    String getModelName();
}
