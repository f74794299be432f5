/*
 * Runs StressTest.main with System.out captured. It checks that the output lists Benchmark's
 * predicates with their parameters in order, shows the three testing headings, and ends with TRUE
 * as its last line.
 */
package org.fennenex.stresstest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StressTestTest {

    @Test
    void mainListsThePredicatesAndRunsStart() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StressTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the last element is the final printed line, the result
        // of start.
        String[] lines = printed.toString().split("\\R");
        String text = printed.toString();
        // The order of the listing and the "\n" separators are both part of this check.
        assertTrue(text.contains("Benchmark.if test()\nBenchmark.concat test()\nBenchmark.or test()\nBenchmark.check board4(board)\nBenchmark.start()\n"), text);
        assertTrue(text.contains("Testing if's") && text.contains("Testing and's") && text.contains("Testing or's"), text);
        assertEquals("TRUE", lines[lines.length - 1]);
    }
}
