package app.search;

/**
 * Shared id source for text queries; starts at 0 and is not thread safe.
 */
public final class AnnotationLayerIdCounter {
    public static int nextId;

    public static final int getNextId() {
        return AnnotationLayerIdCounter.nextId;
    }

    public static final void setNextId(final int value) {
        AnnotationLayerIdCounter.nextId = value;
    }
}
