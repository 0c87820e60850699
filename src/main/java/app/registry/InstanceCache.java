package app.registry;

import registry.api.Component;
import registry.api.ComponentFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This implementation caches component instances using a map, so that each instance is only created
 * on the first call to getOrCreate().
 *
 * The map values are Components, and for each value the key is the name of the Component.
 */
public class InstanceCache implements ComponentFactory {

    ConcurrentMap<String, Component> instances;

    public InstanceCache() {

        instances = new ConcurrentHashMap<>();

        // Runs once per cache, before any component is created through it.
        ComponentImpl.initialize();
    }


    @Override
    public Component getOrCreate(String name) {

        // A hit returns without allocating; only a miss builds a candidate instance.
        Component component = instances.get(name);
        if (component != null) {
            return component;
        }
        component = new ComponentImpl(name);
        // putIfAbsent decides the race, so every caller for one name gets the same instance even
        // if two threads both missed above.
        Component previous = instances.putIfAbsent(name, component);
        if (previous != null) {
            // Another thread put an element for the same key before we could
            return previous;
        } else {
            return component;
        }
    }
}
