package org.fennenex.machine;

/**
 * Finds a registered semantic model by its name; descriptors with equal names are equal.
 */
public class ModelDescriptor {

    private final String modelName;

    public ModelDescriptor(String modelName) {
        this.modelName = modelName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelDescriptor && modelName.equals(((ModelDescriptor) o).modelName);
    }

    @Override
    public int hashCode() {
        return modelName.hashCode();
    }

    @Override
    public String toString() {
        return modelName;
    }
}
