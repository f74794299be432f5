/*
 * Benchmark driver that calls three named predicates on a semantic machine, 100,000 successful
 * calls each, and prints elapsed seconds and a throughput figure for each batch. The batches run
 * strictly in order (if test, concat test, or test) and reuse the same start and stop timers. The
 * first SemanticException ends the whole run as a RuntimeException.
 */
package org.fennenex.stresstest;

import org.fennenex.machine.SemanticException;
import org.fennenex.machine.SemanticMachine;

class AiStressTest {

    /**
     * Machine supplied by the constructor; every predicate call in perform goes to it.
     */
    private SemanticMachine sm;

    AiStressTest(SemanticMachine sm) {
        this.sm = sm;
    }

    void perform() throws RuntimeException {
        System.out.println("Starting...");

        System.out.println("Testing if's: ");
        long start = System.currentTimeMillis(), stop;
        // The counter advances only after a call returns, so each batch ends after exactly 100,000
        // successful calls or at the first exception.
        for (int i = 0; i < 100_000;) {
            try {
                sm.callPredicate("if test");
                i++;
            } catch (SemanticException e) {
                System.out.println("Exception!: ");
                e.printStackTrace();
                throw new RuntimeException("Stress test failed: caused by SemanticException: ", e);
            }
        }
        stop = System.currentTimeMillis();
        System.out.println("Start: " + (stop - start) / 1000.0);
        // Elapsed milliseconds become seconds (e.g. 2500 gives 2.5). The speed is a fixed constant
        // over those seconds, and 0 ms elapsed yields Infinity because the division is done in
        // double.
        System.out.println("DONE! Time elapsed(sec): " + (stop - start) / 1000.0 + " speed: " + (4_000_000 / ((stop - start) / 1000.0)) + " LogOp/sec");

        System.out.println("Testing and's: ");
        start = System.currentTimeMillis();
        for (int i = 0; i < 100_000;) {
            try {
                sm.callPredicate("concat test");
                i++;
            } catch (SemanticException e) {
                System.out.println("Exception!: ");
                e.printStackTrace();
                throw new RuntimeException("Stress test failed: caused by SemanticException: ", e);
            }
        }
        stop = System.currentTimeMillis();
        System.out.println("Start: " + (stop - start) / 1000.0);
        System.out.println("DONE! Time elapsed(sec): " + (stop - start) / 1000.0 + " speed: " + (1_000_000 / ((stop - start) / 1000.0)) + " LogOp/sec");

        System.out.println("Testing or's: ");
        start = System.currentTimeMillis();
        for (int i = 0; i < 100_000;) {
            try {
                sm.callPredicate("or test");
                i++;
            } catch (SemanticException e) {
                System.out.println("Exception!: ");
                e.printStackTrace();
                throw new RuntimeException("Stress test failed: caused by SemanticException: ", e);
            }
        }
        stop = System.currentTimeMillis();
        System.out.println("Start: " + (stop - start) / 1000.0);
        System.out.println("DONE! Time elapsed(sec): " + (stop - start) / 1000.0 + " speed: " + (1_000_000 / ((stop - start) / 1000.0)) + " LogOp/sec");

    }

    /**
     * Entry point used by the start domain function; it runs perform on the caller's thread.
     */
    void start() {
        perform();
    }
}
