/*
 * Holds the next search agent id in a static int starting at 0. Callers read the value, then store
 * it plus one.
 */
package app.search;

public final class SearchAgentIdCounter {
    public static int nextId;

    public static final int getNextId() {
        return SearchAgentIdCounter.nextId;
    }

    public static final void setNextId(final int value) {
        SearchAgentIdCounter.nextId = value;
    }
}
