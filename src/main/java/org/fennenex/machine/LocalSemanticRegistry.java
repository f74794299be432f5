package org.fennenex.machine;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fennenex.model.SemanticModel;

/**
 * Process-wide registry: every instance sees the models registered through any other, as
 * StressTest.main and D0SL's environment each make their own.
 */
public class LocalSemanticRegistry implements SemanticRegistry {

    private static final Map<ModelDescriptor, LocalSemanticMachine> machines = new LinkedHashMap<>();

    @Override
    public ModelDescriptor register(SemanticModel semanticModel) throws SemanticException {
        ModelDescriptor descriptor = new ModelDescriptor(semanticModel.getName());
        synchronized (machines) {
            machines.put(descriptor, new LocalSemanticMachine(descriptor, semanticModel));
        }
        return descriptor;
    }

    @Override
    public LocalSemanticMachine getSemanticMachine(ModelDescriptor modelDescriptor) throws SemanticException {
        LocalSemanticMachine machine;
        synchronized (machines) {
            machine = machines.get(modelDescriptor);
        }
        if (machine == null) {
            throw new SemanticException("Semantic model " + modelDescriptor + " isn't registered");
        }
        return machine;
    }

    @Override
    public SemanticModel getSemanticModel(ModelDescriptor modelDescriptor) throws SemanticException {
        return getSemanticMachine(modelDescriptor).getModel();
    }

    /**
     * The machines of all registered models, in the order they were first registered.
     */
    public Collection<LocalSemanticMachine> getSemanticMachines() {
        synchronized (machines) {
            return java.util.List.copyOf(machines.values());
        }
    }
}
