/*
 * Builds an in-memory semantic model named Benchmark once, at class load, and exposes it through
 * SemanticModelFactory. Its predicates exercise the StressTestDSL domain functions. The static
 * initializer runs the add steps in order: register the StressTestDSL usage, then variables and
 * rules, then five predicate definitions. Each predicate is a tree of And, Or, Not, Implication,
 * ForAll and FunctionCall nodes assembled with anonymous-subclass initializer blocks. main
 * registers the model with a local registry, binds the StressTestDSL class, lists the predicates
 * and calls start, whose domain function in turn drives AiStressTest's repeated calls to the other
 * predicates.
 */
package org.fennenex.stresstest;

import org.fennenex.machine.D0SL;
import org.fennenex.machine.LocalSemanticMachine;
import org.fennenex.machine.LocalSemanticRegistry;
import org.fennenex.machine.ModelDescriptor;
import org.fennenex.machine.PredicateDescriptor;
import org.fennenex.machine.SemanticException;
import org.fennenex.machine.SemanticModelFactory;
import org.fennenex.model.ArgumentDef;
import org.fennenex.model.ArgumentRef;
import org.fennenex.model.DomainSpecificModel;
import org.fennenex.model.FunctionCall;
import org.fennenex.model.FunctionDef;
import org.fennenex.model.PredicateDef;
import org.fennenex.model.SemanticModel;
import org.fennenex.model.Use;
import org.fennenex.model.VariableDef;
import org.fennenex.model.VariableRef;
import org.fennenex.model.expression.And;
import org.fennenex.model.expression.ExpressionType;
import org.fennenex.model.expression.ForAll;
import org.fennenex.model.expression.Implication;
import org.fennenex.model.expression.Logical;
import org.fennenex.model.expression.LogicalConstant;
import org.fennenex.model.expression.Not;
import org.fennenex.model.expression.Or;
import org.fennenex.model.expression.Range;
import org.fennenex.model.expression.RangeRef;

public class StressTest implements SemanticModelFactory {

    /**
     * Model name shared by the model, every PredicateDef and getModelName; the literal "Benchmark"
     * in check board4's references must stay equal to it. It is declared before model because
     * static initializers run in text order: if it were moved below, model would be constructed
     * with null.
     */
    private static String name = "Benchmark";

    /**
     * Single shared model instance. The static block fills it after construction, so it is fully
     * populated only once class initialization has finished.
     */
    private static SemanticModel model = new SemanticModel(name);

    /**
     * Static accessor for the model name; getModelName delegates here.
     */
    public static String getName() {
        return name;
    }

    /**
     * Returns the shared instance itself, so any change a caller makes to it is seen by every
     * other user of the class.
     */
    public static SemanticModel getModel() {
        return model;
    }

    static {
        // Population runs once per class load, usage first and predicates last.
        addUsages(model);
        addVariables(model);
        addRules(model);
        addPredicates(model);
        // Printing happens during class initialization, so the first touch of StressTest, even a
        // getName call, produces this output through the model's toString.
        System.out.println(model);
    }

    /**
     * Registers the single domain-model usage; predicates refer to its functions by the model name
     * StressTestDSL.
     */
    public static void addUsages(SemanticModel model) {
        model.getUses().add(useStressTestDSL());
    }

    public static Use useStressTestDSL() {
        Use use = new Use();

        use.setModelName("StressTestDSL");
        // A plain string, so renaming or moving the StressTestDSL class does not update it.
        use.setClassName("org.fennenex.stresstest.StressTestDSL");
        // Anonymous DomainSpecificModel subclass whose initializer block fills getFunctions()
        // right after the super constructor runs.
        use.setDomainModel(new DomainSpecificModel("StressTestDSL") {
            {
                // a and b are backed by random Java methods; the result type declared for them is
                // LOGICAL_CONSTANT, the same as for the other three.
                getFunctions().add(new FunctionDef("StressTestDSL", "a", null) {
                    {
                        setResultType(ExpressionType.LOGICAL_CONSTANT);
                    }
                });
                getFunctions().add(new FunctionDef("StressTestDSL", "b", null) {
                    {
                        setResultType(ExpressionType.LOGICAL_CONSTANT);
                    }
                });
                // c and d are backed by constant Java methods, c always true and d always false,
                // which is what makes the outcomes of if test and or test predictable.
                getFunctions().add(new FunctionDef("StressTestDSL", "c", null) {
                    {
                        setResultType(ExpressionType.LOGICAL_CONSTANT);
                    }
                });
                getFunctions().add(new FunctionDef("StressTestDSL", "d", null) {
                    {
                        setResultType(ExpressionType.LOGICAL_CONSTANT);
                    }
                });
                // start is declared like the test functions, but its Java body runs the whole
                // benchmark before yielding true.
                getFunctions().add(new FunctionDef("StressTestDSL", "start", null) {
                    {
                        setResultType(ExpressionType.LOGICAL_CONSTANT);
                    }
                });
            }
        });

        return use;
    }

    public static void addVariables(SemanticModel model) {
    }

    public static void addRules(SemanticModel model) {
    }

    /**
     * Each factory method builds a fresh tree. The predicate names given inside them are the
     * strings that AiStressTest and main pass to callPredicate.
     */
    public static void addPredicates(SemanticModel model) {
        // if test, concat test and or test are the three predicates AiStressTest calls repeatedly.
        model.addPredicateDef(predicateIfTest());
        model.addPredicateDef(predicateConcatTest());
        model.addPredicateDef(predicateOrTest());
        model.addPredicateDef(predicateCheckBoard4());
        // start is the predicate main looks up and calls.
        model.addPredicateDef(predicateStart());
    }

    /**
     * Builds "if test": an And with one operand, a right-nested chain of nine Implications whose
     * innermost consequent is the constant TRUE. The antecedents, from the outside in, are a and
     * (b or c), then c, then c, then six copies of c and (c and (c and not d)). Read as ordinary
     * material implication, the whole chain is true for any a and b: TRUE makes the innermost
     * implication true, and each outer link then has a true consequent.
     */
    public static PredicateDef predicateIfTest() {
        // The first constructor argument is the model name and the second is the predicate name
        // that callPredicate is given.
        return new PredicateDef(name, "if test", new And() {
            {
                // Outermost implication; its antecedent is the only place a and b occur. Example:
                // a=true, b=false gives true and (false or true) = true, so the consequent chain
                // matters. a=false makes the antecedent false, which makes this implication true
                // on its own.
                addOperand(new Implication(new And() {
                    {
                        // Each FunctionCall names its target only by model and function strings;
                        // no operands are added because the StressTestDSL methods take none.
                        addOperand(new FunctionCall() {
                            {
                                setModelName("StressTestDSL");
                                setFunctionName("a");
                            }
                        });
                        // c is always true in StressTestDSL, so this Or is true for either value
                        // of b.
                        addOperand(new Or() {
                            {
                                addOperand(new FunctionCall() {
                                    {
                                        setModelName("StressTestDSL");
                                        setFunctionName("b");
                                    }
                                });
                                addOperand(new FunctionCall() {
                                    {
                                        setModelName("StressTestDSL");
                                        setFunctionName("c");
                                    }
                                });
                            }
                        });
                    }
                },
                        new Implication(new FunctionCall() {
                            {
                                // Second link: its antecedent is c alone, which is always true, so
                                // the consequent decides this implication.
                                setModelName("StressTestDSL");
                                setFunctionName("c");
                            }
                        },
                                new Implication(new FunctionCall() {
                                    {
                                        // Third link, again guarded by c alone.
                                        setModelName("StressTestDSL");
                                        setFunctionName("c");
                                    }
                                },
                                        new Implication(new And() {
                                            {
                                                // First of six identical antecedents, c and (c and
                                                // (c and not d)), built as binary Ands three levels
                                                // deep. With c true and d false each level is true
                                                // (not d = not false = true). Under ordinary truth
                                                // tables, every link from here to the constant
                                                // therefore has a true antecedent, and its value
                                                // rests on its consequent.
                                                addOperand(new FunctionCall() {
                                                    {
                                                        setModelName("StressTestDSL");
                                                        setFunctionName("c");
                                                    }
                                                });
                                                addOperand(new And() {
                                                    {
                                                        addOperand(new FunctionCall() {
                                                            {
                                                                setModelName("StressTestDSL");
                                                                setFunctionName("c");
                                                            }
                                                        });
                                                        addOperand(new And() {
                                                            {
                                                                addOperand(new FunctionCall() {
                                                                    {
                                                                        setModelName("StressTestDSL");
                                                                        setFunctionName("c");
                                                                    }
                                                                });
                                                                // Not around d; d always returns false, so this
                                                                // operand is true.
                                                                addOperand(new Not(new FunctionCall() {
                                                                    {
                                                                        setModelName("StressTestDSL");
                                                                        setFunctionName("d");
                                                                    }
                                                                }));
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        },
                                                new Implication(new And() {
                                                    {
                                                        // Second copy of the c, c, c, not d antecedent; the
                                                        // copies are separate object trees, not a shared
                                                        // node.
                                                        addOperand(new FunctionCall() {
                                                            {
                                                                setModelName("StressTestDSL");
                                                                setFunctionName("c");
                                                            }
                                                        });
                                                        addOperand(new And() {
                                                            {
                                                                addOperand(new FunctionCall() {
                                                                    {
                                                                        setModelName("StressTestDSL");
                                                                        setFunctionName("c");
                                                                    }
                                                                });
                                                                addOperand(new And() {
                                                                    {
                                                                        addOperand(new FunctionCall() {
                                                                            {
                                                                                setModelName("StressTestDSL");
                                                                                setFunctionName("c");
                                                                            }
                                                                        });
                                                                        // d is false, so this Not is true, as it is in every
                                                                        // copy.
                                                                        addOperand(new Not(new FunctionCall() {
                                                                            {
                                                                                setModelName("StressTestDSL");
                                                                                setFunctionName("d");
                                                                            }
                                                                        }));
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                },
                                                        new Implication(new And() {
                                                            {
                                                                // Third copy; each copy holds four FunctionCall
                                                                // nodes, three to c and one to d.
                                                                addOperand(new FunctionCall() {
                                                                    {
                                                                        setModelName("StressTestDSL");
                                                                        setFunctionName("c");
                                                                    }
                                                                });
                                                                addOperand(new And() {
                                                                    {
                                                                        addOperand(new FunctionCall() {
                                                                            {
                                                                                setModelName("StressTestDSL");
                                                                                setFunctionName("c");
                                                                            }
                                                                        });
                                                                        addOperand(new And() {
                                                                            {
                                                                                addOperand(new FunctionCall() {
                                                                                    {
                                                                                        setModelName("StressTestDSL");
                                                                                        setFunctionName("c");
                                                                                    }
                                                                                });
                                                                                addOperand(new Not(new FunctionCall() {
                                                                                    {
                                                                                        setModelName("StressTestDSL");
                                                                                        setFunctionName("d");
                                                                                    }
                                                                                }));
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        },
                                                                new Implication(new And() {
                                                                    {
                                                                        // Fourth copy, with the same shape: And(c, And(c,
                                                                        // And(c, Not(d)))).
                                                                        addOperand(new FunctionCall() {
                                                                            {
                                                                                setModelName("StressTestDSL");
                                                                                setFunctionName("c");
                                                                            }
                                                                        });
                                                                        addOperand(new And() {
                                                                            {
                                                                                addOperand(new FunctionCall() {
                                                                                    {
                                                                                        setModelName("StressTestDSL");
                                                                                        setFunctionName("c");
                                                                                    }
                                                                                });
                                                                                addOperand(new And() {
                                                                                    {
                                                                                        addOperand(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("c");
                                                                                            }
                                                                                        });
                                                                                        addOperand(new Not(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("d");
                                                                                            }
                                                                                        }));
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                },
                                                                        new Implication(new And() {
                                                                            {
                                                                                // Fifth copy; its consequent is the sixth copy's
                                                                                // implication, whose consequent is the constant.
                                                                                addOperand(new FunctionCall() {
                                                                                    {
                                                                                        setModelName("StressTestDSL");
                                                                                        setFunctionName("c");
                                                                                    }
                                                                                });
                                                                                addOperand(new And() {
                                                                                    {
                                                                                        addOperand(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("c");
                                                                                            }
                                                                                        });
                                                                                        addOperand(new And() {
                                                                                            {
                                                                                                addOperand(new FunctionCall() {
                                                                                                    {
                                                                                                        setModelName("StressTestDSL");
                                                                                                        setFunctionName("c");
                                                                                                    }
                                                                                                });
                                                                                                addOperand(new Not(new FunctionCall() {
                                                                                                    {
                                                                                                        setModelName("StressTestDSL");
                                                                                                        setFunctionName("d");
                                                                                                    }
                                                                                                }));
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                        },
                                                                                new Implication(new And() {
                                                                                    {
                                                                                        // Sixth and last copy; its implication is the
                                                                                        // innermost one, with the constant TRUE as
                                                                                        // consequent.
                                                                                        addOperand(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("c");
                                                                                            }
                                                                                        });
                                                                                        addOperand(new And() {
                                                                                            {
                                                                                                addOperand(new FunctionCall() {
                                                                                                    {
                                                                                                        setModelName("StressTestDSL");
                                                                                                        setFunctionName("c");
                                                                                                    }
                                                                                                });
                                                                                                addOperand(new And() {
                                                                                                    {
                                                                                                        addOperand(new FunctionCall() {
                                                                                                            {
                                                                                                                setModelName("StressTestDSL");
                                                                                                                setFunctionName("c");
                                                                                                            }
                                                                                                        });
                                                                                                        addOperand(new Not(new FunctionCall() {
                                                                                                            {
                                                                                                                setModelName("StressTestDSL");
                                                                                                                setFunctionName("d");
                                                                                                            }
                                                                                                        }));
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                },
                                                                                        new LogicalConstant() {
                                                                                            {
                                                                                                // The value is set in the initializer block. Under
                                                                                                // ordinary truth tables, FALSE here would turn every
                                                                                                // link from here up to the second into false,
                                                                                                // because all those antecedents are true. The
                                                                                                // outermost link would then equal not a, since (b or
                                                                                                // c) is always true.
                                                                                                setValue(Logical.TRUE);
                                                                                            }
                                                                                        }))))))))));
            }
        }) {
        };
    }

    /**
     * Builds "concat test": a single flat And over eleven calls, five to a and then six to b. a
     * and b return random booleans. If every call is evaluated and draws afresh, all eleven are
     * true with probability 1/2^11 = 1/2048, so the predicate is almost always false.
     */
    public static PredicateDef predicateConcatTest() {

        // Every operand is added directly to one And, so unlike or test there is no nesting to
        // walk.
        return new PredicateDef(name, "concat test", new And() {
            {
                // Operands keep insertion order: the five a calls, then the six b calls.
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("a");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("a");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("a");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("a");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("a");
                    }
                });

                // The b operands begin here; a and b share one SecureRandom in StressTestDSL, so
                // their draws come from the same stream.
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });

                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });

                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("b");
                    }
                });
            }
        }) {
        };
    }

    /**
     * Builds "or test": an And whose only operand is an Or tree of ten binary Or nodes with eleven
     * leaf calls (a five times, and b, c and d twice each). The left branch is Or(a, a). The right
     * branch is a right-leaning chain of a, d, b, d, b, c, c, ending in Or(a, a). Because c always
     * returns true, the tree, and so the predicate, is true under ordinary truth tables whatever a
     * and b return.
     */
    public static PredicateDef predicateOrTest() {

        return new PredicateDef(name, "or test", new And() {
            {
                // The outer And has only this one operand, so read as ordinary conjunction its
                // value is the Or tree's value.
                addOperand(new Or() {
                    {
                        // Left branch Or(a, a): two separate a call nodes.
                        addOperand(new Or() {
                            {
                                addOperand(new FunctionCall() {
                                    {
                                        setModelName("StressTestDSL");
                                        setFunctionName("a");
                                    }
                                });
                                addOperand(new FunctionCall() {
                                    {
                                        setModelName("StressTestDSL");
                                        setFunctionName("a");
                                    }
                                });
                            }
                        });
                        // Right branch: each level pairs one leaf with a deeper Or, so the first c
                        // is the left leaf of the sixth nested Or in this branch.
                        addOperand(new Or() {
                            {
                                addOperand(new FunctionCall() {
                                    {
                                        setModelName("StressTestDSL");
                                        setFunctionName("a");
                                    }
                                });
                                addOperand(new Or() {
                                    {
                                        // d always returns false, so this leaf never makes its Or
                                        // true on its own.
                                        addOperand(new FunctionCall() {
                                            {
                                                setModelName("StressTestDSL");
                                                setFunctionName("d");
                                            }
                                        });
                                        addOperand(new Or() {
                                            {
                                                addOperand(new FunctionCall() {
                                                    {
                                                        setModelName("StressTestDSL");
                                                        setFunctionName("b");
                                                    }
                                                });
                                                addOperand(new Or() {
                                                    {
                                                        addOperand(new FunctionCall() {
                                                            {
                                                                setModelName("StressTestDSL");
                                                                setFunctionName("d");
                                                            }
                                                        });
                                                        addOperand(new Or() {
                                                            {
                                                                addOperand(new FunctionCall() {
                                                                    {
                                                                        setModelName("StressTestDSL");
                                                                        setFunctionName("b");
                                                                    }
                                                                });
                                                                // First c leaf; from this level inward every Or is
                                                                // true regardless of the remaining leaves.
                                                                addOperand(new Or() {
                                                                    {
                                                                        addOperand(new FunctionCall() {
                                                                            {
                                                                                setModelName("StressTestDSL");
                                                                                setFunctionName("c");
                                                                            }
                                                                        });
                                                                        addOperand(new Or() {
                                                                            {
                                                                                addOperand(new FunctionCall() {
                                                                                    {
                                                                                        setModelName("StressTestDSL");
                                                                                        setFunctionName("c");
                                                                                    }
                                                                                });
                                                                                // Innermost Or(a, a), reached only below two c
                                                                                // leaves, so under ordinary truth tables its value
                                                                                // cannot change the result.
                                                                                addOperand(new Or() {
                                                                                    {
                                                                                        addOperand(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("a");
                                                                                            }
                                                                                        });
                                                                                        addOperand(new FunctionCall() {
                                                                                            {
                                                                                                setModelName("StressTestDSL");
                                                                                                setFunctionName("a");
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }) {
        };
    }

    /**
     * Builds "check board4", which takes one argument, board, a BASE_OBJECT with type reference
     * ChessBoard. It binds a local variable queens to ChessDSL's get queens applied to board. Its
     * body is the And of two quantified conditions over queens. First, every queen q has some
     * queen qq that is on near line with it, written as not for-all not. Second, for every pair
     * q1, q2, neither on one line nor on one diagonal holds. Unlike the other predicates, it calls
     * functions with operands and needs an argument.
     */
    public static PredicateDef predicateCheckBoard4() {

        // The And's two operands are added in order: the existence condition first, then the
        // pairwise condition.
        return new PredicateDef(name, "check board4", new And() {
            {
                // The outer ForAll ranges q over queens. Its body, Not(ForAll qq: Not(on near
                // line(q, qq))), is the double-negation form of "there exists qq with on near
                // line(q, qq)".
                addOperand(new ForAll(new VariableRef("queens", "Benchmark"), new Not(new ForAll(new VariableRef("queens", "Benchmark"), new Not(new FunctionCall() {
                    {
                        // ChessDSL calls here take two operands, the current q and qq, in that
                        // order.
                        setModelName("ChessDSL");
                        setFunctionName("on near line");
                        // RangeRef names must match a Range added to an enclosing ForAll: q is
                        // bound at the outer quantifier and qq at the inner one.
                        addOperand(new RangeRef("q"));
                        addOperand(new RangeRef("qq"));
                    }
                })) {
                    {
                        // Declares the inner bound variable qq in the ForAll's initializer block,
                        // after its collection and body have been passed to the constructor.
                        add(new Range("qq"));
                    }
                })) {
                    {
                        add(new Range("q"));
                    }
                });
                // Second conjunct: a single ForAll declaring two ranges, q1 and q2, over the same
                // queens variable. Its body forbids both on one line and on one diagonal for the
                // pair.
                addOperand(new ForAll(new VariableRef("queens", "Benchmark"), new And() {
                    {
                        // Each check is wrapped in Not, so the body is true only when neither
                        // relation holds for the pair.
                        addOperand(new Not(new FunctionCall() {
                            {
                                setModelName("ChessDSL");
                                setFunctionName("on one line");
                                addOperand(new RangeRef("q1"));
                                addOperand(new RangeRef("q2"));
                            }
                        }));
                        addOperand(new Not(new FunctionCall() {
                            {
                                setModelName("ChessDSL");
                                setFunctionName("on one diagonal");
                                addOperand(new RangeRef("q1"));
                                addOperand(new RangeRef("q2"));
                            }
                        }));
                    }
                }) {
                    {
                        // Two Range entries on one ForAll; these names are what the RangeRef
                        // operands in the body refer to.
                        add(new Range("q1"));
                        add(new Range("q2"));
                    }
                });
            }
        }, new ArgumentDef("Benchmark", "check board4", "board") {
            {
                // The argument's model and predicate strings repeat name and the predicate name.
                // ArgumentRef in the local variable uses the same three strings to point back at
                // this argument.
                setArgumentType(ExpressionType.BASE_OBJECT);
                setTypeReference("ChessBoard");
            }
        }) {
            {
                // queens is a local variable of the predicate, computed from the board argument.
                // The VariableRef("queens", "Benchmark") operands of both ForAlls refer to it by
                // name.
                addLocalVariable(new VariableDef("queens", new FunctionCall() {
                    {
                        setModelName("ChessDSL");
                        setFunctionName("get queens");
                        // Must carry the same model, predicate and argument strings as the
                        // ArgumentDef above for the board value to be found.
                        addOperand(new ArgumentRef("Benchmark", "check board4", "board"));
                    }
                }));
            }
        };
    }

    /**
     * Builds "start": an And with a single call to StressTestDSL's start function. That Java
     * method runs AiStressTest's three batches of 100,000 predicate calls before returning true,
     * so one call to this predicate performs the whole benchmark inside its own evaluation.
     */
    public static PredicateDef predicateStart() {
        // The And wrapper holds one operand, the same shape the other predicates use.
        return new PredicateDef(name, "start", new And() {
            {
                addOperand(new FunctionCall() {
                    {
                        setModelName("StressTestDSL");
                        setFunctionName("start");
                    }
                });
            }
        }) {
        };
    }

    /**
     * Runs the benchmark end to end. It registers the model, obtains its local machine and binds
     * the StressTestDSL class in the D0SL environment. It then prints every predicate descriptor
     * and calls start if it is listed, printing the result. The StressTestDSL class is registered
     * after the machine exists but before any predicate is called.
     */
    public static void main(String[] args) {

        // Each run starts from a new registry.
        LocalSemanticRegistry registry = new LocalSemanticRegistry();
        try {
            // model was filled by the static block before main began, since a class is initialized
            // before its static main runs.
            ModelDescriptor md = registry.register(model);
            // The machine is looked up by the descriptor that registration returned.
            LocalSemanticMachine machine = registry.getSemanticMachine(md);
            // Bound by the same class-name string set in useStressTestDSL; the compiler cannot
            // check it.
            D0SL.environment().registerDomainModel("org.fennenex.stresstest.StressTestDSL");
            // Descriptors are fetched after the domain class is bound; the loop below prints each
            // one through its toString.
            PredicateDescriptor[] predicates = machine.getPredicatesList();

            PredicateDescriptor start = null;

            // start serves only as a found flag: if several descriptors were named start the last
            // would be kept, and the call below goes by name anyway.
            for (PredicateDescriptor pdesc : predicates) {
                System.out.println(pdesc);

                // Matching is by exact, case-sensitive name.
                if (pdesc.getPredicateName().equals("start")) {
                    start = pdesc;
                }
            }

            // If start is not listed, main prints the descriptors and exits without calling
            // anything.
            if (start != null) {
                // callPredicate returns once start's domain function has run all three
                // AiStressTest batches; the returned value is printed.
                System.out.println(machine.callPredicate("start"));
            }

        } catch (SemanticException ex) {
            // Only SemanticException is caught here; a RuntimeException that reaches this point is
            // not handled by this block.
            ex.printStackTrace();
        }
    }

    /**
     * Factory access returns the same static model every time rather than a new one.
     */
    @Override
    public SemanticModel getSemanticModel() {
        return getModel();
    }

    /**
     * Returns the shared name, Benchmark.
     */
    @Override
    public String getModelName() {
        return getName();
    }
}
