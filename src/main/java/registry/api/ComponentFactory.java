/*
 * One method, getOrCreate, maps a component name to a Component.
 */
package registry.api;

public interface ComponentFactory {
    Component getOrCreate(String name);
}
