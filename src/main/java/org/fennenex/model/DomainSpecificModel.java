package org.fennenex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions a semantic model declares for a domain model it uses.
 */
public class DomainSpecificModel {

    private final String name;

    private final List<FunctionDef> functions = new ArrayList<>();

    public DomainSpecificModel(String name) {
        this.name = name;
    }

    public List<FunctionDef> getFunctions() {
        return functions;
    }
}
