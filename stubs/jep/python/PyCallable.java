/*
 * Stand-in for Jep's PyCallable (see jep/Jep.java): a Python value that Jep.getValue gives no
 * Java value for, such as a class or a function, shown as Python's str() of it.
 */
package jep.python;

public class PyCallable {

    private final String text;

    public PyCallable(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
