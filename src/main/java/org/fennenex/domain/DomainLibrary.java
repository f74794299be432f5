/*
 * Routes loading of domain libraries, and calls into them, to a backend chosen by name prefix.
 * Names starting with "#PY#" go to a Python backend with the prefix removed, and all other names
 * go to a Java backend that receives the registry. Each backend is created lazily on the first
 * load for its language and kept in a map keyed "python" or "java". Because of this, loadDriver
 * must run before any call for that language. setRegistry should come before the first Java load,
 * since the registry reaches the Java backend only through its constructor.
 */
package org.fennenex.domain;

import com.solvelio.gav.libraryimplementations.PythonDomainLibraryImpl;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fennenex.domain.libraryimplementations.JavaDomainLibraryImpl;
import org.fennenex.machine.LocalSemanticRegistry;
import org.fennenex.machine.SemanticException;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.SemanticValue;

public class DomainLibrary {

    private static final Logger log = LogManager.getLogger(DomainLibrary.class);

    /**
     * One backend per language, reused by every later load and call. An entry is put here on the
     * first load of that language, even if that load then throws.
     */
    HashMap<String, BaseDomainLibraryImpl> languageSpecificLibraries = new HashMap<>();

    private LocalSemanticRegistry registry;

    public void loadDriver(String classname) throws SemanticException {
        log.info("Loading library " + classname);

        if (classname.startsWith("#PY#")) {
            try {
                if (languageSpecificLibraries.get("python") == null) {
                    languageSpecificLibraries.put("python", new PythonDomainLibraryImpl());
                }
                languageSpecificLibraries.get("python").loadDomainLibrary(classname.replace("#PY#", ""));
            } catch (SemanticException e) {
                // A Python backend reporting that Jep is unsupported only logs a warning, so
                // startup continues without that library, and other failures propagate. The
                // "python" entry stays in the map, so later #PY# calls pass the loaded check and
                // still reach that backend.
                if (e.getMessage().toLowerCase().contains("jep is unsupported")) {
                    log.warn("Jep is unsupported on this system, so " + classname + " is not loaded!");
                } else {
                    throw e;
                }
            }
        } else {
            if (languageSpecificLibraries.get("java") == null) {
                languageSpecificLibraries.put("java", new JavaDomainLibraryImpl(registry));
            }
            languageSpecificLibraries.get("java").loadDomainLibrary(classname);
        }
    }

    /**
     * Requires a Java backend already in the map, made by an earlier loadDriver with a name that
     * does not start with "#PY#".
     */
    public void loadBaseLibrary(Object lib) throws SemanticException {
        languageSpecificLibraries.get("java").loadDomainLibrary(lib);
    }

    /**
     * Fails with SemanticException when nothing is loaded, or when a "#PY#" name is used before
     * any Python driver was loaded, or another name before any Java driver.
     */
    public LogicalConstant callDomainPredicate(String libName, String predicateName, SemanticValue... args) throws SemanticException {
        if (languageSpecificLibraries.size() == 0) throw new SemanticException("no libraries loaded!");
        if (libName.startsWith("#PY#") && languageSpecificLibraries.get("python") == null)
            throw new SemanticException("python library " + libName + " isn't loaded");
        if (!libName.startsWith("#PY#") && languageSpecificLibraries.get("java") == null)
            throw new SemanticException("java library " + libName + " isn't loaded");
        log.info("Call " + libName + "." + predicateName + "(" + Arrays.toString(args) + ")");
        if (libName.startsWith("#PY#")) {
            // The Python backend gets the bare name, e.g. "#PY#geo" is passed on as "geo".
            return languageSpecificLibraries.get("python").callDomainPredicate(libName.replace("#PY#", ""), predicateName, args);
        } else {
            return languageSpecificLibraries.get("java").callDomainPredicate(libName, predicateName, args);
        }
    }

    public SemanticValue callDomainFunction(String libName, String functionName, SemanticValue... args) throws SemanticException {
        if (languageSpecificLibraries.size() == 0) throw new SemanticException("no libraries loaded!");
        if (libName.startsWith("#PY#") && languageSpecificLibraries.get("python") == null)
            throw new SemanticException("python library " + libName + " isn't loaded");
        if (!libName.startsWith("#PY#") && languageSpecificLibraries.get("java") == null)
            throw new SemanticException("java library " + libName + " isn't loaded");
        if (libName.startsWith("#PY#")) {
            return languageSpecificLibraries.get("python").callDomainFunction(libName.replace("#PY#", ""), functionName, args);
        } else {
            return languageSpecificLibraries.get("java").callDomainFunction(libName, functionName, args);
        }
    }

    public void setRegistry(LocalSemanticRegistry registry) {
        this.registry = registry;
    }
}
