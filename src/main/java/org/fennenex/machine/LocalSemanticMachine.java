/*
 * Evaluates the predicates of one semantic model by walking their expression trees. callPredicate
 * checks the predicate name and arity, binds the arguments into a fresh scope map, evaluates the
 * local variables in order into the same map, and then tests the body with isTrue. evaluate
 * dispatches on the expression type: it recurses through isTrue for logical operands and through
 * forAll for quantifiers, and it looks up argument, variable and range names in the scope. The one
 * scope map is passed down the whole evaluation of a call, and forAll writes its range bindings
 * into it.
 */
package org.fennenex.machine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.fennenex.model.ArgumentDef;
import org.fennenex.model.ArgumentRef;
import org.fennenex.model.FunctionCall;
import org.fennenex.model.PredicateDef;
import org.fennenex.model.SemanticModel;
import org.fennenex.model.VariableDef;
import org.fennenex.model.VariableRef;
import org.fennenex.model.expression.Expression;
import org.fennenex.model.expression.ForAll;
import org.fennenex.model.expression.List;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.Range;
import org.fennenex.model.expression.RangeRef;
import org.fennenex.model.expression.SemanticValue;

/**
 * Evaluates the predicates of one registered model in two-valued logic. Every operand is
 * evaluated; domain functions are called through D0SL's process-wide environment.
 */
public class LocalSemanticMachine implements SemanticMachine {

    // Prefixes that keep arguments, local variables and range bindings apart in one scope.
    private static final String ARGUMENT = "argument ", VARIABLE = "variable ", RANGE = "range ";

    /**
     * Returned by getDescriptor and used in error messages; the registry keys this machine by an
     * equal descriptor.
     */
    private final ModelDescriptor descriptor;

    /**
     * Also read by JavaDomainLibraryImpl, which scans its uses to pick the machine for a domain
     * model's constructor.
     */
    private final SemanticModel model;

    /**
     * Only code in this package can construct a machine, as LocalSemanticRegistry.register does.
     */
    LocalSemanticMachine(ModelDescriptor descriptor, SemanticModel model) {
        this.descriptor = descriptor;
        this.model = model;
    }

    @Override
    public ModelDescriptor getDescriptor() {
        return descriptor;
    }

    public SemanticModel getModel() {
        return model;
    }

    @Override
    public PredicateDescriptor[] getPredicatesList() {
        // Builds a new array on each call, in the order the predicates were added to the model.
        return model.getPredicateDefs().values().stream().map(PredicateDescriptor::new).toArray(PredicateDescriptor[]::new);
    }

    @Override
    public LogicalConstant callPredicate(String predicateName, SemanticValue... args) throws SemanticException {
        PredicateDef predicate = model.getPredicateDefs().get(predicateName);
        if (predicate == null) {
            throw new SemanticException("Model " + descriptor + " has no predicate " + predicateName);
        }
        ArgumentDef[] arguments = predicate.getArguments();
        if (arguments.length != args.length) {
            throw new SemanticException(predicate + " takes " + arguments.length + " arguments, " + args.length + " passed");
        }
        // Each call gets a new scope, so one call's bindings never carry into another.
        Map<String, SemanticValue> scope = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            // Arguments bind to the ArgumentDef names by position; if two names are equal, the
            // later value wins.
            scope.put(ARGUMENT + arguments[i].getArgumentName(), args[i]);
        }
        // Variables are evaluated in declaration order into the same scope, so a variable can use
        // the arguments and earlier variables, while a later one is not yet bound and fails in
        // bound.
        for (VariableDef variable : predicate.getLocalVariables()) {
            scope.put(VARIABLE + variable.getName(), evaluate(variable.getValue(), scope));
        }
        // The result is always TRUE or FALSE, never NONE, because isTrue reduces the body to a
        // boolean.
        return new LogicalConstant(isTrue(predicate.getBody(), scope));
    }

    private boolean isTrue(Expression expression, Map<String, SemanticValue> scope) throws SemanticException {
        SemanticValue value = evaluate(expression, scope);
        if (!(value instanceof LogicalConstant)) {
            throw new SemanticException("A truth value is needed, " + expression.type() + " gave " + value);
        }
        // A LogicalConstant holding NONE counts as false, the same as FALSE.
        return ((LogicalConstant) value).getValue() == Logical.TRUE;
    }

    private SemanticValue evaluate(Expression expression, Map<String, SemanticValue> scope) throws SemanticException {
        boolean holds;
        switch (expression.type()) {
            case LOGICAL_AND:
                // An And with no operands gives TRUE, and an Or with none gives FALSE.
                holds = true;
                for (int i = 0; i < expression.getDimension(); i++) {
                    holds &= isTrue(expression.getOperand(i), scope);
                }
                return new LogicalConstant(holds);
            case LOGICAL_OR:
                holds = false;
                for (int i = 0; i < expression.getDimension(); i++) {
                    holds |= isTrue(expression.getOperand(i), scope);
                }
                return new LogicalConstant(holds);
            case LOGICAL_NOT:
                return new LogicalConstant(!isTrue(expression.getOperand(0), scope));
            case LOGICAL_IMPLICATION:
                // The premise is evaluated before the consequence, and the consequence is
                // evaluated even when the premise is false; for example, premise FALSE and
                // consequence FALSE gives TRUE.
                holds = isTrue(expression.getOperand(0), scope);
                return new LogicalConstant(isTrue(expression.getOperand(1), scope) || !holds);
            case FOR_ALL:
                // Operand 0 must give a List; forAll records which positions are taken in a fresh
                // boolean array the size of that list.
                SemanticValue range = evaluate(expression.getOperand(0), scope);
                if (!(range instanceof List)) {
                    throw new SemanticException("ForAll ranges over a List, not " + range);
                }
                ArrayList<SemanticValue> elements = range.getValue();
                return new LogicalConstant(forAll((ForAll) expression, 0, elements, new boolean[elements.size()], scope));
            case FUNCTION_CALL:
                FunctionCall call = (FunctionCall) expression;
                SemanticValue[] values = new SemanticValue[call.getDimension()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = evaluate(call.getOperand(i), scope);
                }
                // Operands are evaluated left to right before the call, and the model and function
                // names are passed as they stand.
                return D0SL.environment().callDomainFunction(call.getModelName(), call.getFunctionName(), values);
            case ARGUMENT_REF:
                return bound(ARGUMENT + ((ArgumentRef) expression).getArgumentName(), scope);
            case VARIABLE_REF:
                return bound(VARIABLE + ((VariableRef) expression).getVariableName(), scope);
            case RANGE_REF:
                return bound(RANGE + ((RangeRef) expression).getName(), scope);
            default:
                // Constants that are both Expression and SemanticValue, such as LogicalConstant,
                // NumericConstant and List, evaluate to themselves.
                if (expression instanceof SemanticValue) {
                    return (SemanticValue) expression;
                }
                throw new SemanticException("Can't evaluate " + expression.type());
        }
    }

    /**
     * Binds the ranges from the given one on to the elements at distinct positions and evaluates
     * the body for every such binding.
     */
    private boolean forAll(ForAll forAll, int range, ArrayList<SemanticValue> elements, boolean[] taken,
                           Map<String, SemanticValue> scope) throws SemanticException {
        // With n elements and k ranges, the body runs once for each ordered choice of k distinct
        // positions, n!/(n-k)! times; for example, 3 elements and 2 ranges give 6 runs. With no
        // ranges, the body runs once. With k greater than n, including an empty list with one or
        // more ranges, the body never runs and the result is true.
        java.util.List<Range> ranges = forAll.getRanges();
        if (range == ranges.size()) {
            return isTrue(forAll.getOperand(1), scope);
        }
        boolean holds = true;
        for (int i = 0; i < elements.size(); i++) {
            if (!taken[i]) {
                taken[i] = true;
                // This write replaces any outer binding of the same range name in the shared
                // scope.
                scope.put(RANGE + ranges.get(range).getName(), elements.get(i));
                // Every binding is evaluated, with no early exit, so an error in a later binding
                // is thrown even after a false one.
                holds &= forAll(forAll, range + 1, elements, taken, scope);
                // Freeing the position lets deeper ranges and later iterations use it again.
                taken[i] = false;
            }
        }
        return holds;
    }

    /**
     * Names carry their prefix, so the message reads, for example, "The variable x isn't bound".
     */
    private SemanticValue bound(String name, Map<String, SemanticValue> scope) throws SemanticException {
        SemanticValue value = scope.get(name);
        if (value == null) {
            throw new SemanticException("The " + name + " isn't bound");
        }
        return value;
    }
}
