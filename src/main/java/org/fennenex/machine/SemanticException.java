package org.fennenex.machine;

/**
 * Checked error of the semantic machine, its registry and the domain libraries.
 */
public class SemanticException extends Exception {

    public SemanticException(String message) {
        super(message);
    }

    public SemanticException(String message, Throwable cause) {
        super(message, cause);
    }
}
