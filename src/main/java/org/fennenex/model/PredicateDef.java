/*
 * Holds what LocalSemanticMachine needs to evaluate one predicate: the argument definitions, which
 * fix its arity and binding names, the local variables appended in order, and the body expression.
 * Its toString gives the signature used in error messages and in PredicateDescriptor.
 */
package org.fennenex.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.fennenex.model.expression.Expression;

/**
 * A predicate of a semantic model: its arguments, its local variables, evaluated in order before
 * the body, and the body.
 */
public class PredicateDef {

    private final String modelName;

    private final String predicateName;

    private final Expression body;

    private final ArgumentDef[] arguments;

    private final List<VariableDef> localVariables = new ArrayList<>();

    public PredicateDef(String modelName, String predicateName, Expression body, ArgumentDef... arguments) {
        this.modelName = modelName;
        this.predicateName = predicateName;
        this.body = body;
        // The varargs array is kept as given, and getArguments returns that same array.
        this.arguments = arguments;
    }

    public String getPredicateName() {
        return predicateName;
    }

    public Expression getBody() {
        return body;
    }

    public ArgumentDef[] getArguments() {
        return arguments;
    }

    /**
     * Returns the live list, so adding through it has the same effect on later evaluations as
     * addLocalVariable.
     */
    public List<VariableDef> getLocalVariables() {
        return localVariables;
    }

    public void addLocalVariable(VariableDef variable) {
        localVariables.add(variable);
    }

    @Override
    public String toString() {
        // Model m, predicate p and arguments x and y give m.p(x, y); with no arguments the result
        // is m.p().
        return modelName + "." + predicateName + Arrays.stream(arguments).map(ArgumentDef::getArgumentName)
                .collect(Collectors.joining(", ", "(", ")"));
    }
}
