/*
 * Loads Java objects as domain models and calls their annotated methods for semantic predicates.
 * Loading by class name creates the object reflectively and passes it to the object overload. That
 * overload reads the class and method annotations into three maps keyed by the model's annotated
 * name. Both public call methods go through call, which checks that the model is loaded, finds the
 * method by its annotated name, unwraps each argument and converts the return value through
 * toSemanticValue. A model must be loaded before any call to it, and loading another object under
 * the same annotated name replaces the earlier object and its methods.
 */
package org.fennenex.domain.libraryimplementations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.fennenex.domain.BaseDomainLibraryImpl;
import org.fennenex.domain.DomainFunction;
import org.fennenex.domain.DomainModel;
import org.fennenex.domain.DomainPredicate;
import org.fennenex.machine.LocalSemanticMachine;
import org.fennenex.machine.LocalSemanticRegistry;
import org.fennenex.machine.SemanticException;
import org.fennenex.machine.SemanticMachine;
import org.fennenex.model.Use;
import org.fennenex.model.expression.List;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.SemanticValue;
import org.fennenex.model.expression.StringConstant;

/**
 * Java domain models: objects of classes marked @DomainModel, known by that name, whose
 * @DomainFunction and @DomainPredicate methods are called by their annotated names.
 */
public class JavaDomainLibraryImpl implements BaseDomainLibraryImpl {

    /**
     * Used only to find the semantic machine for a domain model whose constructor takes a
     * SemanticMachine.
     */
    private final LocalSemanticRegistry registry;

    private final HashMap<String, Object> libraries = new HashMap<>();

    private final HashMap<String, HashMap<String, Method>> functions = new HashMap<>();

    private final HashMap<String, HashMap<String, Method>> predicates = new HashMap<>();

    public JavaDomainLibraryImpl(LocalSemanticRegistry registry) {
        this.registry = registry;
    }

    /**
     * Makes the object with the no-argument constructor or else with one taking the machine of
     * the registered semantic model whose uses name this class.
     */
    @Override
    public void loadDomainLibrary(String libName) throws SemanticException {
        try {
            // libName here is a fully qualified class name, while later calls look the model up by
            // its annotated name, which need not match.
            Class<?> type = Class.forName(libName);
            try {
                loadDomainLibrary(type.getConstructor().newInstance());
            } catch (NoSuchMethodException e) {
                // Reached only when there is no public no-argument constructor; machineUsing
                // throws SemanticException when no registered model names this class, and that
                // exception passes through unwrapped.
                loadDomainLibrary(type.getConstructor(SemanticMachine.class).newInstance(machineUsing(libName)));
            }
        } catch (ReflectiveOperationException e) {
            // Wraps a missing class, the lack of a constructor of either shape, and any exception
            // thrown by the constructor, each with the class name.
            throw new SemanticException("Can't load domain model " + libName, e);
        }
    }

    @Override
    public void loadDomainLibrary(Object lib) throws SemanticException {
        DomainModel model = lib.getClass().getAnnotation(DomainModel.class);
        if (model == null) {
            throw new SemanticException(lib.getClass().getName() + " isn't a @DomainModel");
        }
        HashMap<String, Method> libFunctions = new HashMap<>();
        HashMap<String, Method> libPredicates = new HashMap<>();
        // getMethods gives public methods, inherited ones included, so only public annotated
        // methods become callable; if two share an annotated name, the one listed later replaces
        // the earlier.
        for (Method method : lib.getClass().getMethods()) {
            if (method.isAnnotationPresent(DomainFunction.class)) {
                libFunctions.put(method.getAnnotation(DomainFunction.class).name(), method);
            }
            // A method that carries both annotations is registered in both maps.
            if (method.isAnnotationPresent(DomainPredicate.class)) {
                libPredicates.put(method.getAnnotation(DomainPredicate.class).name(), method);
            }
        }
        // The maps are written only after the scan, so a class without @DomainModel leaves them
        // unchanged.
        libraries.put(model.name(), lib);
        functions.put(model.name(), libFunctions);
        predicates.put(model.name(), libPredicates);
    }

    @Override
    public LogicalConstant callDomainPredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException {
        SemanticValue result = call(predicates, libName, predicateName, args);
        // A method returning a non-LogicalConstant value, such as an int that converts to
        // NumericConstant, is rejected here; a null or void result has already thrown in
        // toSemanticValue.
        if (!(result instanceof LogicalConstant)) {
            throw new SemanticException(libName + "." + predicateName + " gave " + result + ", not a truth value");
        }
        return (LogicalConstant) result;
    }

    @Override
    public SemanticValue callDomainFunction(String libName, String functionName, SemanticValue... args) throws SemanticException {
        return call(functions, libName, functionName, args);
    }

    /**
     * Scans machines in first-registration order and each model's uses in list order, and returns
     * the first exact class-name match, so the earliest registered model wins when several use the
     * class.
     */
    private SemanticMachine machineUsing(String className) throws SemanticException {
        for (LocalSemanticMachine machine : registry.getSemanticMachines()) {
            for (Use use : machine.getModel().getUses()) {
                if (className.equals(use.getClassName())) {
                    return machine;
                }
            }
        }
        throw new SemanticException("No registered semantic model uses " + className);
    }

    /**
     * Passes each argument as its getValue() and gives the result back as a SemanticValue.
     */
    private SemanticValue call(HashMap<String, HashMap<String, Method>> methods, String libName, String name,
                               SemanticValue... args) throws SemanticException {
        // Once this check passes, methods.get(libName) is non-null, because loading fills all
        // three maps together.
        if (!libraries.containsKey(libName)) {
            throw new SemanticException("Domain model " + libName + " isn't loaded");
        }
        Method method = methods.get(libName).get(name);
        if (method == null) {
            throw new SemanticException("Domain model " + libName + " has no " + name);
        }
        // Arity is checked here so that a wrong count gives this message; argument types are not
        // checked, and a mismatch surfaces as the "Can't call" error.
        if (method.getParameterCount() != args.length) {
            throw new SemanticException(libName + "." + name + " takes " + method.getParameterCount() + " arguments, " + args.length + " passed");
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each value is unwrapped: a NumericConstant passes a Double, a LogicalConstant passes
            // a Logical rather than a Boolean, and a List passes its ArrayList of SemanticValues.
            values[i] = args[i].getValue();
        }
        try {
            return toSemanticValue(libName + "." + name, method.invoke(libraries.get(libName), values));
        } catch (InvocationTargetException e) {
            // Unwraps the domain method's own exception so that it becomes the cause.
            throw new SemanticException(libName + "." + name + " failed", e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new SemanticException("Can't call " + libName + "." + name, e);
        }
    }

    /**
     * Converts recursively. A SemanticValue passes through, and a Boolean becomes a
     * LogicalConstant. Any Number goes through doubleValue, so Integer 3 becomes NumericConstant
     * 3.0. A String becomes a StringConstant, and a java.util.List becomes a new List element by
     * element, so nested lists become nested Lists. Null and any other type, arrays and sets
     * included, throw with the function name.
     */
    private SemanticValue toSemanticValue(String function, Object result) throws SemanticException {
        if (result instanceof SemanticValue) {
            return (SemanticValue) result;
        } else if (result instanceof Boolean) {
            return new LogicalConstant((Boolean) result);
        } else if (result instanceof Number) {
            return new NumericConstant(((Number) result).doubleValue());
        } else if (result instanceof String) {
            return new StringConstant((String) result);
        } else if (result instanceof java.util.List) {
            List list = new List();
            for (Object element : (java.util.List<?>) result) {
                list.getValue().add(toSemanticValue(function, element));
            }
            return list;
        }
        throw new SemanticException(function + " gave a value of unknown type: " + result);
    }
}
