/*
 * Immutable description of a component, made through Builder. The builder collects DependencySpec
 * entries in call order, an optional factory and a public int type, then build passes them to the
 * package-private constructor.
 */
package app.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Describes a component: the interface it provides, its type, its dependencies and the factory
 * that creates it.
 */
public final class ComponentSpec<T> {
    /**
     * Creates the instance from the resolved dependencies, keyed by their class.
     */
    public interface Factory {
        Object create(Map<Class<?>, Object> dependencies);
    }

    public final Class<T> providedInterface;
    public final int type;
    public final List<DependencySpec> dependencies;
    public final Factory factory;

    ComponentSpec(Class<T> providedInterface, int type, List<DependencySpec> dependencies, Factory factory) {
        this.providedInterface = providedInterface;
        this.type = type;
        // The list is copied and wrapped read-only, so dependencies added to the builder
        // afterwards never reach a spec already built.
        this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> providedInterface) {
        return new Builder<>(providedInterface);
    }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final List<DependencySpec> dependencies = new ArrayList<>();
        private Factory factory;
        /**
         * There is no setter for type: callers assign the field directly, and it stays 0 if never
         * set.
         */
        public int type;

        Builder(Class<T> providedInterface) {
            this.providedInterface = providedInterface;
        }

        public Builder<T> add(DependencySpec dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Each call makes a new spec from the builder's current state, so one builder can yield
         * several specs that differ by later additions.
         */
        public ComponentSpec<T> build() {
            return new ComponentSpec<>(providedInterface, type, dependencies, factory);
        }
    }
}
