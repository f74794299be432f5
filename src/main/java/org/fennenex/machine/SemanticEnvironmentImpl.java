/*
 * Implements the environment by delegation. Semantic models go into a local registry, and a
 * predicate call is evaluated by the registry's machine for the named model. Domain drivers and
 * domain function calls go through a DomainLibrary. The constructor hands the registry to that
 * library so that Java drivers loaded later receive it. Plain function calls are not supported and
 * always throw.
 */
package org.fennenex.machine;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fennenex.domain.DomainLibrary;
import org.fennenex.model.SemanticModel;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.SemanticValue;

public class SemanticEnvironmentImpl implements SemanticEnvironment {

    private static final Logger log = LogManager.getLogger(SemanticEnvironmentImpl.class);

    private LocalSemanticRegistry semantics = new LocalSemanticRegistry();

    private DomainLibrary drivers = new DomainLibrary();

    public SemanticEnvironmentImpl() {
        drivers.setRegistry(semantics);
    }

    @Override
    public SemanticValue callFunction(String modelName, String functionName, SemanticValue... args) throws SemanticException {
        throw new SemanticException("Error: Functions will be implemented in future");
    }

    @Override
    public SemanticValue callDomainFunction(String domainModelName, String functionName, SemanticValue... args) throws SemanticException {
        return drivers.callDomainFunction(domainModelName, functionName, args);
    }

    @Override
    public SemanticModel registerSemanticModel(String factoryClassName) throws SemanticException {
        SemanticModel res = null;
        try {
            // The factory class needs a public no-argument constructor and must implement
            // SemanticModelFactory. Any failure, including a failed register, becomes one
            // SemanticException naming the class, with the cause logged only at trace level.
            res = ((SemanticModelFactory) Class.forName(factoryClassName).newInstance()).getSemanticModel();
            semantics.register(res);
        } catch (Exception e) {
            log.trace(e);
            throw new SemanticException("Error in SemanticModelFactory : "+factoryClassName);
        }
        return res;
    }

    @Override
    public SemanticModel registerSemanticModel(SemanticModel model) throws SemanticException {
        semantics.register(model);
        return model;
    }

    @Override
    public SemanticModel getSemanticModel(ModelDescriptor modelDescriptor) throws SemanticException {
        return semantics.getSemanticModel(modelDescriptor);
    }

    @Override
    public void registerDomainModel(String classname) throws SemanticException {
        drivers.loadDriver(classname);
    }

    @Override
    public Logical callPredicate(String modelName, String predicateName, SemanticValue... arguments) throws SemanticException {
        // The model name is wrapped in a new descriptor for the lookup, and the machine's logical
        // constant is unwrapped with getValue.
        LocalSemanticMachine sm = semantics.getSemanticMachine(new ModelDescriptor(modelName));
        return sm.callPredicate(predicateName, arguments).getValue();
    }
}
