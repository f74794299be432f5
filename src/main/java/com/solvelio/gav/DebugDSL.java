/*
 * Provides five logging functions for a domain model. Each one prints its single argument to
 * standard output behind a fixed prefix and always returns true.
 */
package com.solvelio.gav;

import java.util.ArrayList;

import org.fennenex.domain.DomainFunction;
import org.fennenex.domain.DomainModel;

@DomainModel(name = "DebugDSL")
public class DebugDSL {

    @DomainFunction(name = "logNum")
    public boolean logN(Object v) {
        System.out.println("LOGNum: " + v);
        return true;
    }

    @DomainFunction (name = "logStr")
    public boolean logS(Object v) {
        System.out.println("LOGStr: " + v);
        return true;
    }

    /**
     * The three list variants all print with the same "LOG: " prefix and show the list through its
     * own toString, so their output lines look the same.
     */
    @DomainFunction (name = "logNumList")
    public boolean logNL(ArrayList obj) {
        System.out.println("LOG: " + obj);
        return true;
    }

    @DomainFunction (name = "logStrList")
    public boolean logSL(ArrayList obj) {
        System.out.println("LOG: " + obj);
        return true;
    }

    @DomainFunction (name = "logMatrix")
    public boolean logM(ArrayList obj) {
        System.out.println("LOG: " + obj);
        return true;
    }
}
