/*
 * Holds the next timeline id in a static int starting at 1, so the first MediaSyncTimeline gets id
 * 1. Callers read the value, then store it plus one.
 */
package reader;

public final class TimelineIdCounter {
    public static int nextId = 1;

    public static final int getNextId() {
        return TimelineIdCounter.nextId;
    }

    public static final void setNextId(final int value) {
        TimelineIdCounter.nextId = value;
    }
}
