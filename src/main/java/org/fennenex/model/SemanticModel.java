/*
 * Collects a model's uses and predicates; LocalSemanticMachine looks predicates up here by name,
 * and JavaDomainLibraryImpl scans the uses for a class name.
 */
package org.fennenex.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named semantic model: the domain models it uses and its predicates, by name in the order
 * added.
 */
public class SemanticModel {

    private final String name;

    private final List<Use> uses = new ArrayList<>();

    private final Map<String, PredicateDef> predicateDefs = new LinkedHashMap<>();

    public SemanticModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Use> getUses() {
        return uses;
    }

    public Map<String, PredicateDef> getPredicateDefs() {
        return predicateDefs;
    }

    public void addPredicateDef(PredicateDef predicateDef) {
        // Keyed by predicate name, so a second predicate with the same name replaces the first but
        // keeps the first one's position in the LinkedHashMap.
        predicateDefs.put(predicateDef.getPredicateName(), predicateDef);
    }

    @Override
    public String toString() {
        return "SemanticModel " + name + " uses " + uses + " predicates " + predicateDefs.values();
    }
}
