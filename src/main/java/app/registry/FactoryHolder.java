/*
 * Keeps one shared FactoryHolder, created once in the static block, which hands out a single
 * InstanceCache as its ComponentFactory along with that class's name.
 */
package app.registry;

import registry.api.ComponentFactory;

public class FactoryHolder {

    public static String version = "1.6.99";

    private final static String factoryClassName;
    private final static FactoryHolder instance;

    static {
        // The private constructor is called only here, so getInstance always returns this one
        // object.
        instance = new FactoryHolder();
        factoryClassName = InstanceCache.class.getName();
    }

    private final ComponentFactory factory = new InstanceCache();

    private FactoryHolder() {
    }

    public final static FactoryHolder getInstance() {
        return instance;
    }

    public ComponentFactory getFactory() {
        return factory;
    }

    public String getFactoryClassName() {
        return factoryClassName;
    }
}
