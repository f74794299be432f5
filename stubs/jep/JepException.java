/*
 * Stand-in for Jep's JepException (see Jep.java in this folder): a Python error, or a python3
 * that can't be started or has ended.
 */
package jep;

public class JepException extends Exception {

    private static final long serialVersionUID = 1L;

    public JepException(String message) {
        super(message);
    }

    public JepException(String message, Throwable cause) {
        super(message, cause);
    }
}
