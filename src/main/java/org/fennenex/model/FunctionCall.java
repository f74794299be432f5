/*
 * A call to a domain model function: the model and function names are set after construction, and
 * the operand expressions are added in order. LocalSemanticMachine evaluates the operands left to
 * right and passes their values, with both names, to the domain environment.
 */
package org.fennenex.model;

import java.util.ArrayList;
import java.util.List;

import org.fennenex.model.expression.Expression;
import org.fennenex.model.expression.ExpressionType;

/**
 * Calls a function of a domain model with the values of its operands.
 */
public class FunctionCall implements Expression {

    /**
     * Null until setModelName is called; the machine passes it on as it stands.
     */
    private String modelName;

    private String functionName;

    /**
     * Operand order is argument order; getOperand throws IndexOutOfBoundsException for an index
     * outside 0 to getDimension minus one.
     */
    private final List<Expression> operands = new ArrayList<>();

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void addOperand(Expression operand) {
        operands.add(operand);
    }

    @Override
    public ExpressionType type() {
        return ExpressionType.FUNCTION_CALL;
    }

    @Override
    public int getDimension() {
        return operands.size();
    }

    @Override
    public Expression getOperand(int dimension) {
        return operands.get(dimension);
    }
}
