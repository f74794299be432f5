/*
 * Stand-in for Jep's jep.python.InvocationHandler (see jep/Jep.java): a call on the Java proxy
 * calls the method of the same name on the Python object whose id() it was given.
 */
package jep.python;

import java.lang.reflect.Method;

import jep.Jep;
import jep.JepException;

public class InvocationHandler implements java.lang.reflect.InvocationHandler {

    private final long pyobject;

    private final Jep jep;

    public InvocationHandler(long threadid, long pyobject, Jep jep, boolean fullInterfaces) throws JepException {
        this.pyobject = pyobject;
        this.jep = jep;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws JepException {
        StringBuilder call = new StringBuilder("__import__('ctypes').cast(" + pyobject + ", __import__('ctypes').py_object).value.")
                .append(method.getName()).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(literal(args[i]));
        }
        return jep.getValue(call.append(')').toString());
    }

    private static String literal(Object value) {
        if (value == null) {
            return "None";
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "True" : "False";
        } else if (value instanceof String) {
            return "'" + ((String) value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
        }
        return value.toString();
    }
}
