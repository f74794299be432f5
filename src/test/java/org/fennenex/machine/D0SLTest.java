/*
 * Checks that D0SL.init accepts a file path, a bare resource name (one containing a space), a URL
 * and a Properties object. After each init, two Benchmark predicates must hold. The second test
 * checks that broken configurations and unknown model or predicate names fail.
 */
package org.fennenex.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.fennenex.model.expression.Logical;
import org.junit.jupiter.api.Test;

class D0SLTest {

    private static void assertBenchmarkRuns() throws SemanticException {
        assertEquals(Logical.TRUE, D0SL.environment().callPredicate("Benchmark", "or test"));
        assertEquals(Logical.TRUE, D0SL.environment().callPredicate("Benchmark", "if test"));
    }

    @Test
    void initFromFilePathResourceUrlAndProperties() throws Exception {
        D0SL.init("src/main/resources/d0sl.properties");
        assertBenchmarkRuns();
        D0SL.init("d0sl.properties");
        assertBenchmarkRuns();
        D0SL.init("stress test.properties");
        assertBenchmarkRuns();
        D0SL.init(D0SL.class.getResource("/d0sl.properties"));
        assertBenchmarkRuns();
        Properties props = new Properties();
        props.setProperty("semantic.models", "org.fennenex.stresstest.StressTest");
        // The spaces around the comma must be tolerated when the domain model list is split.
        props.setProperty("domain.models", "org.fennenex.stresstest.StressTestDSL , com.solvelio.gav.DebugDSL");
        D0SL.init(props);
        assertBenchmarkRuns();
    }

    @Test
    void badConfigsAndUnknownNamesFail() throws Exception {
        Properties props = new Properties();
        props.setProperty("domain.models", "com.solvelio.gav.DebugDSL");
        // With no semantic.models set, init fails with NullPointerException rather than
        // SemanticException.
        assertThrows(NullPointerException.class, () -> D0SL.init(props));
        props.setProperty("semantic.models", "org.fennenex.NoSuchFactory");
        assertThrows(SemanticException.class, () -> D0SL.init(props));
        // A valid configuration is loaded again before the unknown-name checks.
        D0SL.init("d0sl.properties");
        assertThrows(SemanticException.class, () -> D0SL.environment().callPredicate("Benchmark", "no such test"));
        assertThrows(SemanticException.class, () -> D0SL.environment().callPredicate("NoSuchModel", "or test"));
    }
}
