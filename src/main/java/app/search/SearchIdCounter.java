/*
 * Holds a static next-id value starting at 0, read and written through plain accessors.
 */
package app.search;

public final class SearchIdCounter {
    public static int nextId;

    public static final int getNextId() {
        return SearchIdCounter.nextId;
    }

    public static final void setNextId(final int value) {
        SearchIdCounter.nextId = value;
    }
}
