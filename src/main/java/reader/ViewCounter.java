/*
 * A single shared static count that starts at zero; nothing in this class changes it.
 */
package reader;

public final class ViewCounter {
    public static int viewCount;
}
