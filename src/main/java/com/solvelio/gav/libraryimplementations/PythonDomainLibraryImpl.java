/*
 * Exposes classes defined in Python source files as domain libraries, running them in one embedded
 * Jep interpreter shared through JepHolder. loadDomainLibrary imports a file's class once per
 * interpreter, creates an instance for this object, and records each function's annotated
 * parameter types as SemanticValue prototypes in classFuncs. callDomainPredicate and
 * callDomainFunction check a call against those prototypes with validateInput, render the
 * arguments as Python source through genArgumentsText, evaluate the call and convert the Python
 * result back into SemanticValue objects. A library must therefore be loaded on this object before
 * any call to it.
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
import org.fennenex.domain.BaseDomainLibraryImpl;
import org.fennenex.machine.SemanticException;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.SemanticValue;
import org.fennenex.model.expression.StringConstant;

public class PythonDomainLibraryImpl implements BaseDomainLibraryImpl {
    /**
     * Maps a Python class name to its function names, each with one prototype SemanticValue per
     * annotated parameter in declaration order; validateInput compares calls against these
     * prototypes.
     */
    private HashMap<String,HashMap<String, LinkedList<SemanticValue>>> classFuncs = new HashMap<>();

    /**
     * Interpreter taken from JepHolder's shared instance; imported classes, the inspect and sys
     * modules and the per-object instances all live in it.
     */
    private Jep jep;
    private static final Logger log = LogManager.getLogger(PythonDomainLibraryImpl.class);

    /**
     * Called at the start of every public entry point, so any use fails with an install hint when
     * JepHolder yields no instance.
     */
    private void checkJep() throws SemanticException {
        if(JepHolder.getInstance() == null) {
            throw new SemanticException("Jep is unsupported on this system," +
                    " so python DSLs could not be used(try pip3 install jep).");
        }
    }

    public PythonDomainLibraryImpl() throws SemanticException {
        checkJep();
        log.info("New instance of python dl from thread "+Thread.currentThread().getName()+" "+Thread.currentThread().getId());
        try {
            jep = JepHolder.getInstance().getJep();
            // The inspect and sys imports are done once per shared interpreter; later objects find
            // the flag set and reuse them, and loadDomainLibrary relies on both being present.
            if(!JepHolder.getInstance().isFirstInitStageComplete()) {
                jep.eval("import inspect");
                jep.eval("import sys");
                JepHolder.getInstance().setFirstInitStageComplete(true);
            }
        } catch(JepException e) {
            throw new SemanticException("Jep exception: ",e);
        }
    }

    @Override
    public void loadDomainLibrary(String classname) throws SemanticException {
        checkJep();
        // Takes the last path segment as the file name; on Windows the backslash separator is
        // doubled because split takes a regex. For /opt/libs/geo.py this gives fileName geo.py and
        // path /opt/libs, then fileName geo and className Geo, so the file must define a class
        // named after itself with the first letter upper-cased.
        String fileName = classname.split(File.separatorChar == '\\' ? "\\\\" : File.separator)[classname.split(File.separatorChar == '\\' ? "\\\\" : File.separator).length - 1];
        String path = classname.replace(File.separator + fileName, "");
        fileName = fileName.replace(".py", "");
        String className = fileName.substring(0,1).toUpperCase() + fileName.substring(1);
        System.out.println("Load results: "+path+" "+fileName+" "+className);
        // Registering the class replaces any function table from an earlier load of the same name
        // on this object.
        classFuncs.put(className,new HashMap<String,LinkedList<SemanticValue>>());
        try{
            // The import is done once per class name across the shared interpreter, since the
            // imported class stays bound there; only the instance creation below repeats for each
            // object.
            if(!JepHolder.getInstance().isLibraryLoadComplete(className)) {
                // escape the path so it forms a valid Python string literal
                jep.eval("sys.path.append('" + path.replace("\\", "\\\\").replace("'", "\\'") + "')");
                System.out.println(jep.getValue("sys.path"));
                jep.eval("from " + fileName + " import " + className);
                JepHolder.getInstance().setLibraryLoadComplete(className);
            }
            // The instance variable is suffixed with this object's hashCode so objects sharing the
            // interpreter each get their own Python instance, e.g. Geo_instance_12345; both call
            // methods build the same name.
            jep.eval(className+"_instance_"+hashCode()+" = "+className+"()");
            // getmembers on the class returns (name, function) pairs, which arrive in Java as
            // lists with the name at element 0.
            jep.eval("dslFunctions = inspect.getmembers("+className+", predicate=inspect.isfunction)");
            ArrayList dslFunctions = (ArrayList) jep.getValue("dslFunctions");
            for (Object funcTuple : dslFunctions) {
                if(funcTuple instanceof List) {
                    String funcName = (String) ((List) funcTuple).get(0);
                    LinkedList<SemanticValue> args = new LinkedList<>();
                    HashMap annotations = (HashMap) jep.getValue("inspect.getfullargspec("+className+"."+funcName+").annotations");
                    ArrayList argNames = (ArrayList) jep.getValue("inspect.getfullargspec("+className+"."+funcName+").args");
                    for(Object key : argNames) {
                        // Parameters without an annotation, such as self, are skipped, so only
                        // annotated parameters count toward the expected argument count.
                        if(annotations.get(key) == null) continue;
                        String argClass = ((PyCallable) annotations.get(key)).toString();
                        // Types are recognised from the annotation's text form; int and float both
                        // map to a numeric prototype, and any other annotation aborts the load.
                        if (argClass.contains("bool")) {
                            args.add(new LogicalConstant());
                        } else if (argClass.contains("'float'") || argClass.contains("'int'")) {
                            args.add(new NumericConstant());
                        } else if (argClass.contains("'str'")) {
                            args.add(new StringConstant());
                        } else if (argClass.contains("'list'")) {
                            args.add(new org.fennenex.model.expression.List());
                        } else
                            throw new SemanticException("Unknown argument type in func" + funcName + ": " + argClass);
                    }
                    this.classFuncs.get(className).put(funcName,args);
                }
            }
            System.out.println("ClassFuncs: "+classFuncs);
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ",e);
        }
    }

    @Override
    public void loadDomainLibrary(Object lib) throws SemanticException {
        throw new SemanticException("Unimplemented!");
    }

    @Override
    public LogicalConstant callDomainPredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException {
        checkJep();
        System.out.println("Call "+libName+"."+predicateName+"("+ Arrays.toString(args)+")");
        validateInput(libName,predicateName,args);
        Boolean res;
        try {
            // Evaluates the call as Python source on this object's instance and stores it in the
            // interpreter-global result variable, read back right after; a result that is not a
            // bool fails the Boolean cast.
            jep.eval("result = "+libName+"_instance_"+hashCode()+"."+predicateName+genArgumentsText(false,args));
            res = (Boolean) jep.getValue("result");
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ",e);
        }
        return new LogicalConstant(res);
    }

    @Override
    public SemanticValue callDomainFunction(String libName, String functionName, SemanticValue... args) throws SemanticException {
        checkJep();
        System.out.println("Call "+libName+"."+functionName+"("+ Arrays.toString(args)+")");
        validateInput(libName,functionName,args);
        Object res;
        try {
            jep.eval("result = "+libName+"_instance_"+hashCode()+"."+functionName+genArgumentsText(false,args));
            res = jep.getValue("result");
        } catch (JepException e) {
            throw new SemanticException("Jep exception: ",e);
        }
        System.out.println("Res: "+res);
        // Converts the Python result by its Java type into a string, numeric, logical or list
        // constant; a number whose double is NaN or positive infinity fails the MAX_VALUE test and
        // falls through to the error below.
        if(res instanceof String) {
            return new StringConstant((String) res);
        } else if(res instanceof Number && ((Number) res).doubleValue() <= Double.MAX_VALUE) {
            return new NumericConstant(((Number) res).doubleValue());
        } else if(res instanceof Boolean) {
            return new LogicalConstant((Boolean) res);
        } else if (res instanceof ArrayList) {
            org.fennenex.model.expression.List list = new org.fennenex.model.expression.List();
            // List elements are converted one level deeper; a nested list's own elements must be
            // scalars, so lists nested three deep are rejected.
            for (Object o : ((ArrayList) res)) {
                if(o instanceof Number && ((Number) o).doubleValue() <= Double.MAX_VALUE) {
                    ((ArrayList)list.getValue()).add(new NumericConstant(((Number) o).doubleValue()));
                } else if(o instanceof Boolean) {
                    ((ArrayList)list.getValue()).add(new LogicalConstant((Boolean) o));
                } else if(o instanceof String) {
                    ((ArrayList)list.getValue()).add(new StringConstant((String) o));
                } else if(o instanceof ArrayList) {
                    org.fennenex.model.expression.List sublist = new org.fennenex.model.expression.List();
                    for (Object oo : ((ArrayList)o)) {
                        if(oo instanceof Number && ((Number) oo).doubleValue() <= Double.MAX_VALUE) {
                            ((ArrayList)sublist.getValue()).add(new NumericConstant(((Number) oo).doubleValue()));
                        } else if(oo instanceof Boolean) {
                            ((ArrayList)sublist.getValue()).add(new LogicalConstant((Boolean) oo));
                        } else if(oo instanceof String) {
                            ((ArrayList)sublist.getValue()).add(new StringConstant((String) oo));
                        }
                        else {
                            throw new SemanticException("List value has unsupported type: "+oo.getClass());
                        }
                    }
                    ((ArrayList)list.getValue()).add(sublist);
                }
                else {
                    throw new SemanticException("List value has unsupported type: "+o.getClass());
                }
            }
            return list;
        }
        else {
            // A null result, as Python None arrives, is named None in the message.
            throw new SemanticException("Unknown returned value type: "+(res == null ? "None" : res.getClass()));
        }
    }

    /**
     * Renders arguments as Python source text: a parenthesised call list at the top level, or a
     * bracketed list literal when isListText is set for nested lists. For a logical true, a list
     * holding a logical false, and the string a"b it yields (True, [False], "a\"b").
     */
    private String genArgumentsText(boolean isListText, SemanticValue... args) throws SemanticException {
        StringBuilder stringBuilder = new StringBuilder(!isListText ? "(" : "[");
        int i = 0;
        for (SemanticValue arg : args) {
            Object value = arg.getValue();
            if(value instanceof Logical) {
                stringBuilder.append(value == Logical.TRUE ? "True" : "False");
                // The counter i tracks the position among args so a separator follows every
                // element except the last.
                if( i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }
            else if (value instanceof org.fennenex.model.expression.List) {
                stringBuilder.append(genArgumentsText(true, ((ArrayList<SemanticValue>)((org.fennenex.model.expression.List) value).getValue()).toArray(new SemanticValue[]{})));
                if( i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }
            else if (value instanceof ArrayList) {
                SemanticValue[] semanticValueArr = new SemanticValue[((ArrayList<?>) value).size()];
                for(int j = 0; j < ((ArrayList<?>) value).size(); j++) {
                    if(((ArrayList<?>) value).get(j) instanceof SemanticValue) {
                        semanticValueArr[j] = (SemanticValue) ((ArrayList<?>) value).get(j);
                    } else {
                        throw new SemanticException("Unknown list element type in semantic argument: "+((ArrayList<?>) value).get(j).getClass());
                    }
                }
                stringBuilder.append(genArgumentsText(true, semanticValueArr));
                if( i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }
            else {
                // Strings become double-quoted Python literals with backslash, quote, newline and
                // carriage return escaped so the text evaluates back to the same string; other
                // values, such as numbers, are written through their toString.
                if(value instanceof String) {
                    stringBuilder
                            .append("\"")
                            .append(((String) value).replace("\\","\\\\").replace("\"","\\\"").replace("\n","\\n").replace("\r","\\r"))
                            .append("\"");
                }else {
                    stringBuilder.append(value);
                }
                if( i != args.length - 1) {
                    stringBuilder.append(", ");
                }
                i++;
            }
        }
        stringBuilder.append(!isListText ? ")" : "]");
        return stringBuilder.toString();
    }

    /**
     * Rejects a call unless the library is loaded on this object, the function exists in it, the
     * argument count equals the number of annotated parameters, and each argument's type() matches
     * the prototype at the same position.
     */
    private void validateInput(String libName, String functionName, SemanticValue... args) throws SemanticException {
        if(classFuncs.get(libName) == null) {
            throw new SemanticException("Library "+libName+" isn't loaded!");
        }

        if (classFuncs.get(libName).get(functionName) == null) {
            throw new SemanticException("Library " + libName + " doesn't have predicate " + functionName + "!");
        }

        int expectedArgumentCount;
        LinkedList<SemanticValue> argTypes = classFuncs.get(libName).get(functionName);
        expectedArgumentCount = argTypes.size();

        if(expectedArgumentCount != args.length) {
            throw new SemanticException("Argument count mismatch: " + functionName + " have " + expectedArgumentCount + " != passed " + args.length);
        }
        for(int i = 0; i < expectedArgumentCount; i++) {
            if(args[i].type() != argTypes.get(i).type()) {
                throw new SemanticException("Argument types mismatch: " + "should be " + argTypes + " passed " + Arrays.toString(args) + " (" + args[i].type() + " != " + argTypes.get(i).type() + ")");
            }
        }
    }
}
