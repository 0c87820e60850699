/*
 * Holds the next text query id in a static int starting at 0. Each new DocumentTextQuery reads it
 * and stores it plus one.
 */
package app.search;

public final class TextQueryIdCounter {
    public static int nextId;

    public static final int getNextId() {
        return TextQueryIdCounter.nextId;
    }

    public static final void setNextId(final int value) {
        TextQueryIdCounter.nextId = value;
    }
}
