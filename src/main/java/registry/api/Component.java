package registry.api;

/**
 * A named component; a ComponentFactory hands out one per name.
 */
public interface Component {
}
