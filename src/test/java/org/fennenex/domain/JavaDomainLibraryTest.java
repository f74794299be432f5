/*
 * Tests DomainLibrary with Java domain models. DebugDSL's loggers are run through a D0SL
 * environment with stdout captured. A ChessDSL instance is loaded after a driver class, and
 * failures must come back as SemanticException.
 */
package org.fennenex.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.fennenex.machine.D0SL;
import org.fennenex.machine.LocalSemanticRegistry;
import org.fennenex.machine.SemanticEnvironment;
import org.fennenex.machine.SemanticException;
import org.fennenex.machine.SemanticMachine;
import org.fennenex.model.expression.List;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.SemanticValue;
import org.fennenex.model.expression.StringConstant;
import org.junit.jupiter.api.Test;

class JavaDomainLibraryTest {

    /**
     * Annotated as a domain model with only a constructor taking a SemanticMachine; loading it as
     * a driver is expected to throw.
     */
    @DomainModel(name = "Unused")
    public static class Unused {
        public Unused(SemanticMachine machine) {
        }
    }

    /**
     * Builds a List expression; nesting calls gives lists of lists, as logMatrix takes.
     */
    private static List list(SemanticValue... values) {
        List list = new List();
        list.getValue().addAll(java.util.List.of(values));
        return list;
    }

    /**
     * A queen is the pair [row, column] of NumericConstants, which ChessDSL reads back as Doubles.
     */
    private static List queen(double row, double column) {
        return list(new NumericConstant(row), new NumericConstant(column));
    }

    @Test
    void debugLoggers() throws Exception {
        D0SL.init("d0sl.properties");
        SemanticEnvironment environment = D0SL.environment();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SemanticValue logged = environment.callDomainFunction("DebugDSL", "logNum", new NumericConstant(2.5));
            // logNum returns Logical.TRUE as well as printing.
            assertEquals(Logical.TRUE, logged.getValue());
            environment.callDomainFunction("DebugDSL", "logStr", new StringConstant("two"));
            environment.callDomainFunction("DebugDSL", "logStrList", list(new StringConstant("a"), new StringConstant("b")));
            environment.callDomainFunction("DebugDSL", "logMatrix", list(list(new NumericConstant(1)), list(new NumericConstant(2), new NumericConstant(3))));
        } finally {
            System.setOut(out);
        }
        // Numbers print as doubles, so 1 appears as 1.0, and each logger ends its line with "\n";
        // the check runs after stdout is restored.
        assertEquals("LOGNum: 2.5\nLOGStr: two\nLOG: [a, b]\nLOG: [[1.0], [2.0, 3.0]]\n", printed.toString());
        assertThrows(SemanticException.class, () -> environment.callDomainFunction("DebugDSL", "logNothing"));
        // An unknown function name fails, and so does logNum called without its argument.
        assertThrows(SemanticException.class, () -> environment.callDomainFunction("DebugDSL", "logNum"));
    }

    @Test
    void objectLoadedAfterADriver() throws SemanticException {
        DomainLibrary library = new DomainLibrary();
        library.setRegistry(new LocalSemanticRegistry());
        library.loadDriver("com.solvelio.gav.DebugDSL");
        // An already built object is loaded here, unlike the class names given to loadDriver.
        library.loadBaseLibrary(new ChessDSL());
        // (0,1) and (0,3) share row 0, giving TRUE; (0,1) and (2,3) share neither row nor column,
        // giving FALSE.
        assertEquals(Logical.TRUE, library.callDomainPredicate("ChessDSL", "on one line", queen(0, 1), queen(0, 3)).getValue());
        assertEquals(Logical.FALSE, library.callDomainPredicate("ChessDSL", "on one line", queen(0, 1), queen(2, 3)).getValue());
    }

    @Test
    void failuresNameTheLibraryAndFunction() throws SemanticException {
        DomainLibrary library = new DomainLibrary();
        library.setRegistry(new LocalSemanticRegistry());
        library.loadDriver("org.fennenex.domain.ChessDSL");
        SemanticException failed = assertThrows(SemanticException.class, () -> library.callDomainFunction("ChessDSL", "fail"));
        // The message must carry "ChessDSL.fail", and the cause must be fail's own
        // IllegalStateException.
        assertTrue(failed.getMessage().contains("ChessDSL.fail") && failed.getCause() instanceof IllegalStateException);
        assertThrows(SemanticException.class, () -> library.callDomainFunction("NoDSL", "fail"));
        // on one diagonal is annotated only as a domain function, so calling it as a predicate
        // fails.
        assertThrows(SemanticException.class, () -> library.callDomainPredicate("ChessDSL", "on one diagonal", queen(0, 1), queen(1, 2)));
        assertThrows(SemanticException.class, () -> library.loadDriver("org.fennenex.domain.NoSuchDSL"));
        assertThrows(SemanticException.class, () -> library.loadDriver(Unused.class.getName()));
    }
}
