package org.fennenex.machine;

import org.fennenex.model.SemanticModel;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.SemanticValue;

/**
 * Interface of the decision system language
 */
public interface SemanticEnvironment {

    /**
     * Call the predicate with specified model name and arguments
     * @param model model name
     * @param predicate predicate name
     * @param arguments the list of arguments
     * @return the logical value of predicate
     */
    Logical callPredicate(String model, String predicate,  SemanticValue... arguments) throws SemanticException;


    /**
     * Call the function with specified model and arguments
     * @param model model name
     * @param function function name
     * @param arguments the list of arguments
     * @return the value of the function
     */
    SemanticValue callFunction(String model, String function, SemanticValue... arguments ) throws SemanticException;

    /**
     * Call the method of the domain driver
     * @param model driver name
     * @param method method name
     * @param arguments the list of arguments
     * @return result of domain driver method
     */
    SemanticValue callDomainFunction(String model, String method, SemanticValue... arguments) throws SemanticException;

    /**
     * Instantiates the named factory class and registers the model it returns.
     */
    SemanticModel registerSemanticModel(String factory) throws SemanticException;

    /**
     * Registers an already built model and returns the same instance.
     */
    SemanticModel registerSemanticModel(SemanticModel model) throws SemanticException;

    /**
     * Looks up a registered model by its descriptor.
     */
    SemanticModel getSemanticModel(ModelDescriptor descriptor) throws SemanticException;

    /**
     * A driver name starting with "#PY#" is loaded as Python; any other name is loaded as a Java
     * class.
     */
    void registerDomainModel(String driver) throws SemanticException;
}
