/*
 * Domain functions backing the StressTestDSL model: a and b return random booleans, c is always
 * true, and d is always false. start runs the full AiStressTest benchmark against the machine
 * given to the constructor, then returns true.
 */
package org.fennenex.stresstest;

import java.security.SecureRandom;

import org.fennenex.domain.DomainFunction;
import org.fennenex.domain.DomainModel;
import org.fennenex.machine.SemanticMachine;

@DomainModel(name = "StressTestDSL")
public class StressTestDSL {

    private AiStressTest benchmark;
    private SecureRandom random = new SecureRandom();

    public StressTestDSL(SemanticMachine sm) {
        // Calling setSeed on SecureRandom adds the clock value to its existing seed material.
        random.setSeed(System.currentTimeMillis());
        this.benchmark = new AiStressTest(sm);
    }

    @DomainFunction(name = "a")
    public boolean a() {
        return random.nextBoolean();
    }

    @DomainFunction(name = "b")
    public boolean b() {
        return random.nextBoolean();
    }

    @DomainFunction(name = "c")
    public boolean c() {
        return true;
    }

    @DomainFunction(name = "d")
    public boolean d() {
        return false;
    }

    @DomainFunction(name = "start")
    public boolean start() {
        benchmark.start();
        return true;
    }
}
