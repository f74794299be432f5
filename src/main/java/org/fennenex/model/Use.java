package org.fennenex.model;

/**
 * A domain model that a semantic model uses: its name, the class that implements it and its
 * declared functions.
 */
public class Use {

    private String modelName;

    private String className;

    private DomainSpecificModel domainModel;

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDomainModel(DomainSpecificModel domainModel) {
        this.domainModel = domainModel;
    }

    @Override
    public String toString() {
        return modelName + " (" + className + ")";
    }
}
