/*
 * Component factory that hands back one fixed object, so a ready-made instance can be registered
 * as a component whatever dependencies are resolved.
 */
package app.components;

import java.util.Map;

/**
 * Factory that always returns the given instance.
 */
public final class InstanceFactory implements ComponentSpec.Factory {
    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object create(Map<Class<?>, Object> dependencies) {
        return instance;
    }
}
