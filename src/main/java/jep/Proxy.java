/*
 * Builds Java dynamic proxies whose method calls go to a jep.python.InvocationHandler bound to a
 * Python object, identified by the two long handles passed in. Both factory methods funnel into
 * one private builder, which loads each requested interface by name from the given class loader;
 * the single-type variant sets fullInterfaces to true, the name-array variant to false.
 */
package jep;

import java.lang.reflect.InvocationHandler;

public class Proxy extends java.lang.reflect.Proxy {

    private static final long serialVersionUID = 1L;

    protected Proxy(InvocationHandler h) {
        super(h);
    }

    private static Object newDirectProxyInstance(long stateid, long pyobject,
            Jep jep, ClassLoader parentloader, Class<?> type) {
        String[] names = { type.getName() };
        return newProxyInstance(stateid, pyobject, jep, parentloader, names,
                true);
    }

    public static Object newProxyInstance(long stateid, long pyobject,
            Jep jep, ClassLoader parentloader, String[] names) {
        return newProxyInstance(stateid, pyobject, jep, parentloader, names,
                false);
    }

    @SuppressWarnings("resource")
    private static Object newProxyInstance(long threadid, long pyobject,
            Jep jepInstance, ClassLoader parentloader, String[] names,
            boolean fullInterfaces) {
        java.lang.reflect.Proxy proxy = null;
        jep.python.InvocationHandler handler = null;
        try {
            handler = new jep.python.InvocationHandler(threadid, pyobject, jepInstance,
                    fullInterfaces);
        } catch (JepException e1) {
            // Handler and class-loading failures are rethrown unchecked as
            // IllegalArgumentException, so callers see no checked exceptions.
            throw new IllegalArgumentException(e1);
        }
        Class<?>[] classes = new Class<?>[names.length];
        try {
            for (int i = 0; i < names.length; i += 1) {
                // Every name must be loadable through parentloader, which also defines the proxy
                // class below.
                classes[i] = parentloader.loadClass(names[i]);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return java.lang.reflect.Proxy.newProxyInstance(parentloader, classes, handler);
    }

}
