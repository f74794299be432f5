/*
 * Connects domain-language calls to Python classes through the single interpreter shared via
 * JepHolder. loadBaseLibrary imports a class from a .py file and creates an instance whose
 * variable name ends in this object's hashCode. It then records each function's annotated
 * parameter types in classFuncs as empty typed constants. callBasePredicate and callBaseFunction
 * check a call against that record and render it as Python source text. They evaluate that text
 * into the global name result and convert the returned value back into a semantic constant. The
 * constructor imports inspect and sys once per process, and a library must be loaded on the same
 * object before its functions can be called.
 */
package com.solvelio.gav.libraryimplementations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jep.Jep;
import jep.JepException;
import jep.python.PyCallable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fennenex.domain.BaseLibrary;
import org.fennenex.machine.LocalSemanticMachine;
import org.fennenex.machine.SemanticException;
import org.fennenex.machine.SemanticMachine;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.SemanticValue;
import org.fennenex.model.expression.StringConstant;

public class PythonDomainLibrary implements BaseLibrary {

    private SemanticMachine semanticMachine;

    /**
     * Maps Python class name to function name to an ordered list of empty constants. Only their
     * type() matters: validateInput compares passed arguments against them by position.
     */
    private HashMap<String, HashMap<String, LinkedList<SemanticValue>>> classFuncs = new HashMap<>();

    /**
     * The shared interpreter from JepHolder, so every instance evaluates in the same Python
     * globals and the names dslFunctions and result are overwritten on each load or call.
     */
    private Jep jep;

    private static final Logger log = LogManager.getLogger(PythonDomainLibrary.class);

    /**
     * JepHolder.getInstance() is null when the interpreter could not be created, and this turns
     * that case into a SemanticException instead of a later NullPointerException.
     */
    private void checkJep() throws SemanticException {
        if (JepHolder.getInstance() == null) {
            throw new SemanticException("Jep is unsupported on this system, so python DSLs could not be used(try pip3 install jep).");
        }
    }

    public PythonDomainLibrary(LocalSemanticMachine semanticMachine) throws SemanticException {
        this.semanticMachine = semanticMachine;

        checkJep();

        log.info("New instance of python dl from thread " +
                Thread.currentThread().getName() + " " + Thread.currentThread().getId());

        try {
            jep = JepHolder.getInstance().getJep();
            // The flag lives in the process-wide holder, so only the first PythonDomainLibrary
            // ever built runs these imports; every later instance relies on inspect and sys
            // already being present in the shared globals.
            if (!JepHolder.getInstance().isFirstInitStageComplete()) {
                jep.eval("import inspect");
                jep.eval("import sys");
                JepHolder.getInstance().setFirstInitStageComplete(true);
            }
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ", e);
        }
    }

    @Override
    public void loadBaseLibrary(String classname) throws SemanticException {
        checkJep();

        // String.split takes a regex, so on Windows the backslash separator must be doubled. For
        // "/opt/dsl/geo_tools.py" the last element is "geo_tools.py", the directory becomes
        // "/opt/dsl", the module "geo_tools" and the class "Geo_tools".
        List classNameSplit = Arrays.asList(classname.split(File.separatorChar == '\\' ? "\\\\" : File.separator));
        String fileName = (String) classNameSplit.get(classNameSplit.size() - 1);
        String path = classname.replace(File.separator + fileName, "");
        fileName = fileName.replace(".py", "");
        // The Python class must be named as the module with only its first letter upper-cased, or
        // the import below fails.
        String className = fileName.substring(0, 1).toUpperCase() + fileName.substring(1);
        System.out.println("Load results: " + path + " " + fileName + " " + className);
        // Starts an empty record for this class, replacing any earlier record held by this object.
        classFuncs.put(className, new HashMap<>());

        try {
            // Tracked only by class name, so a later file that yields the same class name reuses
            // the class already imported and does not extend sys.path again.
            if (!JepHolder.getInstance().isLibraryLoadComplete(className)) {
                // escape the path so it stays a single Python string literal
                jep.eval("sys.path.append('" + path.replace("\\", "\\\\").replace("'", "\\'") + "')");
                System.out.println(jep.getValue("sys.path"));
                jep.eval("from " + fileName + " import " + className);
                JepHolder.getInstance().setLibraryLoadComplete(className);
            }
            // A new instance is created on every load, named for example Geo_tools_instance_12345
            // from this object's hashCode. This keeps separate library objects from sharing one
            // Python instance inside the common interpreter.
            jep.eval(className + "_instance_" + hashCode() + " = " + className + "()");
            // Lists the (name, function) pairs defined on the class; entries that do not arrive in
            // Java as a List are skipped below.
            jep.eval("dslFunctions = inspect.getmembers(" + className + ", predicate=inspect.isfunction)");
            ArrayList dslFunctions = (ArrayList) jep.getValue("dslFunctions");
            for (Object funcTuple : dslFunctions) {
                if (funcTuple instanceof List) {
                    String funcName = (String) ((List) funcTuple).get(0);
                    LinkedList<SemanticValue> args = new LinkedList<>();
                    HashMap annotations = (HashMap) jep.getValue("inspect.getfullargspec(" +
                            (className + "." + funcName) + ").annotations");
                    // Parameter names arrive in declaration order, which fixes the order of the
                    // expected argument types.
                    ArrayList argNames = (ArrayList) jep.getValue("inspect.getfullargspec(" + (className + "." + funcName) + ").args");
                    for (Object key :
                            argNames) {
                        // Unannotated parameters such as self are left out, so def area(self, w:
                        // float, h: float) records [Numeric, Numeric] and callers pass exactly two
                        // arguments.
                        if (annotations.get(key) == null) {
                            continue;
                        }
                        // Types are matched by substring of the annotation's string form, such as
                        // "<class 'float'>". Any other annotation aborts the load with a
                        // SemanticException, leaving the functions read so far in the record.
                        String argClass = ((PyCallable) annotations.get(key)).toString();
                        if (argClass.contains("bool")) {
                            args.add(new LogicalConstant());
                        } else if (argClass.contains("'float'") || argClass.contains("'int'")) {
                            args.add(new NumericConstant());
                        } else if (argClass.contains("'str'")) {
                            args.add(new StringConstant());
                        } else if (argClass.contains("'list'")) {
                            args.add(new org.fennenex.model.expression.List());
                        } else throw new SemanticException("Unknown argument type in func" + funcName + ": " + argClass);
                    }
                    // A function with no annotated parameters gets an empty list, so it accepts
                    // only zero arguments.
                    classFuncs.get(className).put(funcName, args);
                }
            }
            System.out.println("ClassFuncs: " + classFuncs);
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ", e);
        }
    }

    @Override
    public void loadBaseLibrary(Object lib) throws SemanticException {
        throw new SemanticException("Unimplemented!");
    }

    @Override
    public LogicalConstant callBasePredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException {
        checkJep();
        System.out.println("Call " + libName + "." + predicateName + "(" + Arrays.toString(args) + ")");

        Boolean res;

        // Checking before evaluation reports unknown names and wrong types as SemanticException
        // rather than as a Python error.
        validateInput(libName, predicateName, args);

        try {
            // Builds, for example, "result = Geo_tools_instance_12345.isOpen(True)" and runs it in
            // the shared globals.
            jep.eval("result = " + libName + "_instance_" + hashCode() + "." + predicateName + genArgumentsText(false, args));
            // A Python result that is not a bool makes this cast throw ClassCastException, which
            // the JepException handler does not catch.
            res = (Boolean) jep.getValue("result");
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ", e);
        }
        return new LogicalConstant(res);
    }

    @Override
    public SemanticValue callBaseFunction(String libName, String functionName, SemanticValue... args) throws SemanticException {
        checkJep();
        System.out.println("Call " + libName + "." + functionName + "(" + Arrays.toString(args) + ")");

        Object res;

        validateInput(libName, functionName, args);

        try {
            jep.eval("result = " + libName + "_instance_" + hashCode() + "." + functionName + genArgumentsText(false, args));
            res = jep.getValue("result");
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ", e);
        }
        System.out.println("Res: " + res);

        // Checked in order String, Number, Boolean, ArrayList. A Python list becomes a domain List
        // nested at most two levels deep, with scalar leaves.
        if (res instanceof String) {
            return new StringConstant((String) res);
        } else if (res instanceof Number) {
            // This comparison is false for NaN and positive infinity, so float('inf') falls
            // through to the final exception as an unknown type.
            if (((Number) res).doubleValue() <= Double.MAX_VALUE) {
                return new NumericConstant(((Number) res).doubleValue());
            }
        } else if (res instanceof Boolean) {
            return new LogicalConstant((Boolean) res);
        } else if (res instanceof ArrayList) {
            org.fennenex.model.expression.List list = new org.fennenex.model.expression.List();

            for (Object val :
                    (ArrayList) res) {
                if (val instanceof Number) {
                    if (((Number) val).doubleValue() <= Double.MAX_VALUE) {
                        ((ArrayList) list.getValue()).add(new NumericConstant(((Number) val).doubleValue()));
                    } else throw new SemanticException("List value has unsupported type: " + val.getClass());
                } else if (val instanceof Boolean) {
                    ((ArrayList) list.getValue()).add(new LogicalConstant((Boolean) val));
                } else if (val instanceof String) {
                    ((ArrayList) list.getValue()).add(new StringConstant((String) val));
                } else if (val instanceof ArrayList) {
                    org.fennenex.model.expression.List list1 = new org.fennenex.model.expression.List();

                    for (Object val1 :
                            (ArrayList) val) {
                        if (val1 instanceof Number) {
                            if (((Number) val1).doubleValue() <= Double.MAX_VALUE) {
                                ((ArrayList) list1.getValue()).add(new NumericConstant(((Number) val1).doubleValue()));
                            } else throw new SemanticException("List value has unsupported type: " + val1.getClass());
                        } else if (val1 instanceof Boolean) {
                            ((ArrayList) list1.getValue()).add(new LogicalConstant((Boolean) val1));
                        } else if (val1 instanceof String) {
                            ((ArrayList) list1.getValue()).add(new StringConstant((String) val1));
                        } else throw new SemanticException("List value has unsupported type: " + val1.getClass());

                    }
                    ((ArrayList) list.getValue()).add(list1);
                } else throw new SemanticException("List value has unsupported type: " + val.getClass());
            }
            return list;
        }
        // Reached for None, for unhandled result types and for non-finite numbers.
        throw new SemanticException("Unknown returned value type: " + (res == null ? "None" : res.getClass()));
    }

    /**
     * Renders arguments as Python literal text, inside parentheses for a call or brackets for a
     * nested list. For example, true, a number and the string a"b become (True, <number>, "a\"b").
     */
    private String genArgumentsText(boolean isListText, SemanticValue... args) throws SemanticException {
        StringBuilder stringBuilder = new StringBuilder(!isListText ? "(" : "[");
        int i = 0;
        for (SemanticValue arg : args) {
            Object value = arg.getValue();
            // Compared by identity: only Logical.TRUE renders True, and every other Logical value
            // renders False.
            if (value instanceof Logical) {
                stringBuilder.append(value == Logical.TRUE ? "True" : "False");
                // i counts the arguments already written, so a comma follows each one except the
                // last.
                if (i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            } else if (value instanceof org.fennenex.model.expression.List) {
                stringBuilder.append(genArgumentsText(true,
                        ((ArrayList<SemanticValue>) ((org.fennenex.model.expression.List) value).getValue()).toArray(new SemanticValue[0])
                ));
                if (i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            } else if (value instanceof ArrayList) {
                SemanticValue[] semanticValueArr = new SemanticValue[((ArrayList) value).size()];
                for (int j = 0; j < ((ArrayList) value).size(); j++) {
                    if (((ArrayList) value).get(j) instanceof SemanticValue) {
                        semanticValueArr[j] = (SemanticValue) ((ArrayList) value).get(j);
                    } else throw new SemanticException("Unknown list element type in semantic argument: " +
                            ((ArrayList) value).get(j).getClass());
                }

                stringBuilder.append(genArgumentsText(true, semanticValueArr));
                if (i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            } else {
                if (value instanceof String) {
                    // Backslashes are escaped first so the backslashes added for quotes are not
                    // doubled. Newlines and carriage returns are escaped so the literal stays on
                    // one line.
                    stringBuilder.append("\"").append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")
                            .replace("\n", "\\n").replace("\r", "\\r")).append("\"");
                } else {
                    // Any other value, such as a number, is written through its toString, which
                    // must already be valid Python.
                    stringBuilder.append(value);
                }
                if (i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }
        }
        stringBuilder.append(!isListText ? ")" : "]");

        return stringBuilder.toString();
    }

    /**
     * Rejects a call when this object has not loaded the library, when the function is unknown,
     * when the argument count differs or when any position's type() differs from the recorded
     * placeholder.
     */
    private void validateInput(String libName, String functionName, SemanticValue... args) throws SemanticException {
        if (classFuncs.get(libName) == null) {
            throw new SemanticException("Library " + libName + " isn't loaded!");
        }
        if (classFuncs.get(libName).get(functionName) == null) {
            throw new SemanticException("Library " + libName + " doesn't have predicate " + functionName + "!");
        }
        LinkedList<SemanticValue> argTypes = classFuncs.get(libName).get(functionName);
        int expectedArgumentCount = argTypes.size();

        if (expectedArgumentCount != args.length) {
            throw new SemanticException("Argument count mismatch: " + functionName +
                    " have " + expectedArgumentCount + " != passed " + args.length);
        } else {
            for (int i = 0; i < expectedArgumentCount; i++) {
                // For example, passing a StringConstant where a float parameter was recorded fails
                // at that position.
                if (args[i].type() != argTypes.get(i).type()) {
                    throw new SemanticException("Argument types mismatch: should be " + argTypes + " passed " +
                            Arrays.toString(args) + " (" + args[i].type() + " != " + argTypes.get(i).type() + ")");
                }
            }
        }
    }
}
