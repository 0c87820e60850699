package app.registry;

import registry.api.Component;

public class ComponentImpl implements Component {

    final String name;

    /**
     * Package-private, so only code in app.registry can create components.
     */
    ComponentImpl(String name) {
        this.name = name;
    }

    /**
     * One-time set-up shared by all components; these components need none.
     */
    static void initialize() {
    }
}
