package org.fennenex.model.expression;

/**
 * A name that a ForAll binds to the elements it ranges over.
 */
public class Range {

    private final String name;

    public Range(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
