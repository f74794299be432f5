/*
 * Tests Python domain models in three ways: through D0SL configured with geo.py, through a
 * PythonDomainLibrary built on a bare machine, and through a Java Function proxy over a Python
 * object. The first test calls geo.py's functions with numeric, string, logical and list
 * constants. It captures System.out to see what the Python code prints. It then registers a
 * semantic model whose predicate forwards to a Python function. Wrong argument types, wrong
 * argument counts and a Python-side error must each surface as SemanticException.
 */
package com.solvelio.gav.libraryimplementations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.function.Function;

import jep.Jep;

import org.fennenex.machine.D0SL;
import org.fennenex.machine.LocalSemanticRegistry;
import org.fennenex.machine.SemanticEnvironment;
import org.fennenex.machine.SemanticException;
import org.fennenex.model.ArgumentDef;
import org.fennenex.model.ArgumentRef;
import org.fennenex.model.FunctionCall;
import org.fennenex.model.PredicateDef;
import org.fennenex.model.SemanticModel;
import org.fennenex.model.expression.List;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.StringConstant;
import org.junit.jupiter.api.Test;

class PythonDomainModelsTest {

    /**
     * The relative path resolves against the working directory, so the tests expect to run from
     * the project root where src/test/resources exists.
     */
    private static final String GEO = new File("src/test/resources/geo.py").getAbsolutePath();

    /**
     * Builds a List expression of NumericConstant items, for example numbers(1, 2) holds 1.0 and
     * 2.0; getValue must return the list's own mutable collection for add to take effect.
     */
    private static List numbers(double... values) {
        List list = new List();
        for (double value : values) {
            list.getValue().add(new NumericConstant(value));
        }
        return list;
    }

    @Test
    void pythonModelThroughD0SL() throws Exception {
        Properties props = new Properties();
        props.setProperty("semantic.models", "org.fennenex.stresstest.StressTest");
        // The "#PY#" prefix puts a Python file in domain.models beside Java class names; calls
        // below then address its module as "#PY#Geo".
        props.setProperty("domain.models", "#PY#" + GEO);
        D0SL.init(props);
        SemanticEnvironment environment = D0SL.environment();
        // area(2.5, 4) must give 10.0 read as a Double, so the Python number comes back as a Java
        // double.
        assertEquals(10.0, environment.callDomainFunction("#PY#Geo", "area", new NumericConstant(2.5), new NumericConstant(4)).<Double>getValue());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream captures what Python prints during the label call, and the
        // finally block restores stdout even when the assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals("AB", environment.callDomainFunction("#PY#Geo", "label", new StringConstant("ab")).getValue());
        } finally {
            System.setOut(out);
        }
        // The check runs after stdout is restored, with the captured text as the failure message;
        // "ab" goes in, Python prints "label ab" and returns "AB".
        assertTrue(printed.toString().contains("label ab\n"), printed.toString());
        assertEquals(Logical.FALSE, environment.callDomainFunction("#PY#Geo", "flip", new LogicalConstant(true)).getValue());
        // A list result is compared through its toString, so [1, 2] scaled by 2 must print as
        // "[2.0, 4.0]".
        assertEquals("[2.0, 4.0]", environment.callDomainFunction("#PY#Geo", "scaled", numbers(1, 2), new NumericConstant(2)).toString());

        SemanticModel model = new SemanticModel("Shapes");
        FunctionCall positive = new FunctionCall();
        positive.setModelName("#PY#Geo");
        positive.setFunctionName("positive");
        // The ArgumentRef names the same model, predicate and argument as the ArgumentDef below,
        // which binds the predicate's x to the Python call's operand.
        positive.addOperand(new ArgumentRef("Shapes", "positive", "x"));
        model.addPredicateDef(new PredicateDef("Shapes", "positive", positive, new ArgumentDef("Shapes", "positive", "x")));
        // The model must be registered before callPredicate can find "Shapes"; positive(3) is TRUE
        // and positive(-1) FALSE.
        environment.registerSemanticModel(model);
        assertEquals(Logical.TRUE, environment.callPredicate("Shapes", "positive", new NumericConstant(3)));
        assertEquals(Logical.FALSE, environment.callPredicate("Shapes", "positive", new NumericConstant(-1)));

        // A string where area needs a number fails, as does calling area with one argument instead
        // of two.
        assertThrows(SemanticException.class, () -> environment.callDomainFunction("#PY#Geo", "area", new StringConstant("2"), new NumericConstant(4)));
        assertThrows(SemanticException.class, () -> environment.callDomainFunction("#PY#Geo", "area", new NumericConstant(2)));
        SemanticException failed = assertThrows(SemanticException.class, () -> environment.callDomainFunction("#PY#Geo", "ratio", new NumericConstant(1), new NumericConstant(0)));
        // ratio(1, 0) raises Python's ZeroDivisionError, whose text must reach the cause of the
        // SemanticException.
        assertTrue(failed.getCause().getMessage().contains("ZeroDivisionError"), failed.getCause().getMessage());
    }

    @Test
    void pythonDomainLibraryWithAMachine() throws SemanticException {
        LocalSemanticRegistry registry = new LocalSemanticRegistry();
        // The library needs a machine; registering a plain model yields the descriptor from which
        // the registry hands one out.
        PythonDomainLibrary library = new PythonDomainLibrary(registry.getSemanticMachine(registry.register(new SemanticModel("Plain"))));
        library.loadBaseLibrary(GEO);
        // Loaded this way, the module is named plain "Geo" without the prefix; ratio(1, 2) gives
        // 0.5.
        assertEquals(Logical.TRUE, library.callBasePredicate("Geo", "positive", new NumericConstant(2)).getValue());
        assertEquals(0.5, library.callBaseFunction("Geo", "ratio", new NumericConstant(1), new NumericConstant(2)).<Double>getValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void proxyOverAPythonObject() throws Exception {
        // Uses the shared Jep from JepHolder, so Doubler and doubler stay in that interpreter's
        // namespace after this test.
        Jep python = JepHolder.getInstance().getJep();
        python.eval("class Doubler:\n    def apply(self, x):\n        return x * 2");
        python.eval("doubler = Doubler()");
        // Python's id() comes back as Integer or Long depending on size, hence the read through
        // Number.
        long id = ((Number) python.getValue("id(doubler)")).longValue();
        Function<Object, Object> doubler = (Function<Object, Object>) jep.Proxy.newProxyInstance(0, id, python,
                getClass().getClassLoader(), new String[] {"java.util.function.Function"});
        // 21 * 2 stays an int and returns as Integer 42; "ab" * 2 is Python string repetition,
        // giving "abab".
        assertEquals(42, doubler.apply(21));
        assertEquals("abab", doubler.apply("ab"));
    }
}
