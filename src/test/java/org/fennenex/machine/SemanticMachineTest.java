/*
 * Exercises the semantic machine through D0SL. One test evaluates Benchmark's check board4 against
 * ChessDSL. Another runs a caller-built model that calls the Java domain model Numbers. Others
 * check two-valued logic with And, Or, Not and Implication, and check that operands of the wrong
 * kind fail. The BeforeAll step initialises D0SL once and registers both domain models by class
 * name, so every test shares that environment.
 */
package org.fennenex.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.fennenex.domain.DomainFunction;
import org.fennenex.domain.DomainModel;
import org.fennenex.model.ArgumentDef;
import org.fennenex.model.ArgumentRef;
import org.fennenex.model.FunctionCall;
import org.fennenex.model.PredicateDef;
import org.fennenex.model.SemanticModel;
import org.fennenex.model.expression.And;
import org.fennenex.model.expression.Expression;
import org.fennenex.model.expression.ExpressionType;
import org.fennenex.model.expression.ForAll;
import org.fennenex.model.expression.Implication;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.Not;
import org.fennenex.model.expression.NumericConstant;
import org.fennenex.model.expression.Or;
import org.fennenex.model.expression.Range;
import org.fennenex.model.expression.SemanticValue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SemanticMachineTest {

    @DomainModel(name = "Numbers")
    public static class Numbers {

        @DomainFunction(name = "square")
        public double square(Double x) {
            return x * x;
        }

        @DomainFunction(name = "greater")
        public boolean greater(Double a, Double b) {
            return a > b;
        }
    }

    @BeforeAll
    static void init() throws Exception {
        D0SL.init("d0sl.properties");
        D0SL.environment().registerDomainModel("org.fennenex.domain.ChessDSL");
        // For a nested class getName gives the binary name with '$', which is what registration is
        // handed.
        D0SL.environment().registerDomainModel(Numbers.class.getName());
    }

    private static SemanticValue board(String... rows) {
        // Wraps a raw String[] as a BASE_OBJECT value, so the rows reach ChessDSL's get queens
        // unchanged.
        return new SemanticValue() {
            @SuppressWarnings("unchecked")
            @Override
            public <V> V getValue() {
                return (V) rows;
            }

            @Override
            public ExpressionType type() {
                return ExpressionType.BASE_OBJECT;
            }
        };
    }

    @Test
    void checkBoard4() throws SemanticException {
        SemanticEnvironment environment = D0SL.environment();
        // The queens are at (0,1), (1,3), (2,0) and (3,2). No two share a row or column, and every
        // row distance differs from its column distance, so the result is TRUE. In the second
        // board the last two rows both hold (x,0), sharing column 0, which gives FALSE.
        assertEquals(Logical.TRUE, environment.callPredicate("Benchmark", "check board4", board(".Q..", "...Q", "Q...", "..Q.")));
        assertEquals(Logical.FALSE, environment.callPredicate("Benchmark", "check board4", board(".Q..", "...Q", "Q...", "Q...")));
        // check board4 called without its board argument fails.
        assertThrows(SemanticException.class, () -> environment.callPredicate("Benchmark", "check board4"));
    }

    /**
     * Builds a call into Numbers; operands may themselves be calls, so functions can nest.
     */
    private static FunctionCall call(String function, Expression... operands) {
        FunctionCall call = new FunctionCall();
        call.setModelName("Numbers");
        call.setFunctionName(function);
        for (Expression operand : operands) {
            call.addOperand(operand);
        }
        return call;
    }

    @Test
    void registeredModelOfTheCaller() throws SemanticException {
        SemanticModel model = new SemanticModel("Squares");
        // square above(x) is greater(square(x), 10): x=4 gives 16 > 10, TRUE; x=3 gives 9 > 10,
        // FALSE.
        model.addPredicateDef(new PredicateDef("Squares", "square above", call("greater", call("square", new ArgumentRef("Squares", "square above", "x")), new NumericConstant(10)),
                new ArgumentDef("Squares", "square above", "x")));
        // Registration returns the same model instance, and a lookup by ModelDescriptor("Squares")
        // gives it back.
        assertSame(model, D0SL.environment().registerSemanticModel(model));
        assertSame(model, D0SL.environment().getSemanticModel(new ModelDescriptor("Squares")));
        assertEquals(Logical.TRUE, D0SL.environment().callPredicate("Squares", "square above", new NumericConstant(4)));
        assertEquals(Logical.FALSE, D0SL.environment().callPredicate("Squares", "square above", new NumericConstant(3)));
    }

    private static LogicalConstant constant(boolean value) {
        return new LogicalConstant(value);
    }

    private static And and(Expression... operands) {
        And and = new And();
        for (Expression operand : operands) {
            and.addOperand(operand);
        }
        return and;
    }

    private static Or or(Expression... operands) {
        Or or = new Or();
        for (Expression operand : operands) {
            or.addOperand(operand);
        }
        return or;
    }

    /**
     * Each evaluation puts the body in a new zero-argument predicate p of a model "Logic" in a
     * fresh registry, separate from the D0SL environment, and unwraps the Logical.
     */
    private static Logical evaluate(Expression body) throws SemanticException {
        SemanticModel model = new SemanticModel("Logic");
        model.addPredicateDef(new PredicateDef("Logic", "p", body));
        LocalSemanticRegistry registry = new LocalSemanticRegistry();
        return registry.getSemanticMachine(registry.register(model)).callPredicate("p").getValue();
    }

    @Test
    void twoValuedLogic() throws SemanticException {
        assertEquals(Logical.TRUE, evaluate(and(constant(true), constant(true))));
        assertEquals(Logical.FALSE, evaluate(and(constant(true), constant(false))));
        assertEquals(Logical.TRUE, evaluate(or(constant(false), constant(true))));
        assertEquals(Logical.FALSE, evaluate(or(constant(false), constant(false))));
        assertEquals(Logical.FALSE, evaluate(new Not(constant(true))));
        // Implication is FALSE only for true implies false; false implies false and true implies
        // true both give TRUE.
        assertEquals(Logical.FALSE, evaluate(new Implication(constant(true), constant(false))));
        assertEquals(Logical.TRUE, evaluate(new Implication(constant(false), constant(false))));
        assertEquals(Logical.TRUE, evaluate(new Implication(constant(true), constant(true))));
    }

    @Test
    void valuesOfTheWrongKindFail() {
        // An And whose operand is a Numbers call rather than a logical value must raise
        // SemanticException.
        assertThrows(SemanticException.class, () -> evaluate(and(constant(true), call("square", new NumericConstant(2)))));
        // A ForAll over the number 2 with range x, instead of over a list, must raise
        // SemanticException too.
        ForAll forAll = new ForAll(new NumericConstant(2), constant(true));
        forAll.add(new Range("x"));
        assertThrows(SemanticException.class, () -> evaluate(forAll));
    }
}
