/*
 * Holds one process-wide Jep Python interpreter, created in a static initializer, together with
 * flags that PythonDomainLibrary objects read and set so setup steps run only once per process.
 * Those steps are the first-stage imports and the import of each Python class, tracked by class
 * name. If building the interpreter throws JepException or UnsatisfiedLinkError, the error is only
 * logged and getInstance returns null, which callers must check before use.
 */
package com.solvelio.gav.libraryimplementations;

import java.util.HashMap;

import jep.Jep;
import jep.JepException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JepHolder {

    private static final Logger log =  LogManager.getLogger(JepHolder.class);

    private static JepHolder instance;

    private boolean firstInitStageComplete = false;

    private boolean jepSupportedOnHostSystem = false;

    /**
     * Used as a set: any key that is present means loaded, values are always true, and entries are
     * never removed.
     */
    private HashMap<String, Boolean> libraryLoadComplete = new HashMap<>();

    static {
        try {
            instance = new JepHolder();
        } catch (JepException e) {
            log.error("Error creating jep holder instance: ", e);
            e.printStackTrace();
        } catch (UnsatisfiedLinkError er) {
            log.error("Jep seems to be unsupported on this system, semantic exception would be throwed by PythonDL implementation!", er);
        }
    }

    public static JepHolder getInstance() {
        return instance;
    }

    /**
     * Each call creates a fresh Jep interpreter, so only the static instance shares state with the
     * library loaders.
     */
    public JepHolder() throws JepException, UnsatisfiedLinkError {
        log.info("java.library.path in JepHolder is " + System.getProperty("java.library.path"));
        jep = new Jep();
        log.info("Created new JepHolder!");
        jepSupportedOnHostSystem = true;
    }

    private Jep jep;

    public Jep getJep() {
        return jep;
    }

    /**
     * Stays true once set, because nothing removes entries.
     */
    public boolean isLibraryLoadComplete(String libName) {
        return libraryLoadComplete.get(libName) != null;
    }

    public void setLibraryLoadComplete(String libName) {
        libraryLoadComplete.put(libName, true);
    }

    public boolean isFirstInitStageComplete() {
        return firstInitStageComplete;
    }

    public void setFirstInitStageComplete(boolean firstInitStageComplete) {
        this.firstInitStageComplete = firstInitStageComplete;
    }

    public boolean isJepSupported() {
        return jepSupportedOnHostSystem;
    }
}
