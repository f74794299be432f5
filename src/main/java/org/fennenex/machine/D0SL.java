/*
 * Builds the process-wide semantic environment from properties. The comma-separated semantic model
 * factory classes are registered first, then the comma-separated domain drivers. Properties come
 * from a file path, from a classpath resource of the same name when no such file exists, from a
 * URL, or from a Properties object, and every route ends in init(Properties). The environment is a
 * lazily created static instance, so repeated init calls add to the same one.
 */
package org.fennenex.machine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Init class of decision system language.
 * Offers method {@link #init(String)} to initialize and {@link #environment()} to access interface
 *
 */
public class D0SL {

    private static final Logger log = LogManager.getLogger(D0SL.class);

    /**
     * Shared by all callers and created on the first environment() call, which is synchronized so
     * that only one instance is made.
     */
    private static SemanticEnvironment environment;

    private static final String SEMANTIC_MODELS = "semantic.models";

    private static final String DOMAIN_MODELS = "domain.models";


    public static synchronized SemanticEnvironment environment() {
        if(environment==null) {
            environment = new SemanticEnvironmentImpl();
        }
        return environment;
    }

    public static void init(String configFile) throws ClassNotFoundException, SemanticException, InstantiationException, IllegalAccessException, IOException {
        log.info("Semantic Environment initializing...");
        Properties props = new Properties();

        try (FileInputStream input = new FileInputStream(new File(configFile))) {
            props.load(input);
            init(props);
            // Returning here skips the resource fallback once the file has been read; only a
            // missing file falls through, and other IO errors propagate.
            return;
        } catch (FileNotFoundException e) {
            log.info("File " + configFile + " not found.");
        }

        log.info("Trying to find " + configFile + " in resources...");
        ClassLoader classLoader = D0SL.class.getClassLoader();
        // A missing resource fails here with a NullPointerException rather than an IOException.
        try (InputStream input = Objects.requireNonNull(classLoader.getResourceAsStream(configFile))) {
            props.load(input);
            init(props);
        }
    }

    public static void init(URL config) throws ClassNotFoundException, SemanticException, InstantiationException,
            IllegalAccessException, IOException {
        Properties props = new Properties();
        try (InputStream input = config.openStream()) {
            props.load(input);
            init(props);
        }
    }

    public static void init(Properties props) throws
            ClassNotFoundException,
            SemanticException,
            InstantiationException,
            IllegalAccessException {

        String semanticModels = props.getProperty(SEMANTIC_MODELS);
        if(semanticModels==null)
            throw new NullPointerException("There are no semantic models defined in properties");
        // Entries are trimmed, so "a.F, b.G" yields "a.F" and "b.G". String.split drops trailing
        // empty entries but keeps inner ones, such as the one from "a,,b".
        String[] models = semanticModels.split(",");

        for (String className : models) {
            className = className.trim();
            environment().registerSemanticModel(className);
        }

        String domainModels = props.getProperty(DOMAIN_MODELS);
        if(domainModels==null)
            throw new NullPointerException("There are no domain models defined in properties");
        String[] drivers = domainModels.split(",");

        for(String className : drivers) {
            className=className.trim();
            environment().registerDomainModel(className);
        }
        log.info("SemanticEnvironment successfully initialized!");
    }
}
