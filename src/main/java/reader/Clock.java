/*
 * Holds one shared, mutable timestamp in a static field that starts at zero.
 */
package reader;

public final class Clock {

    public static long lastLoadStartTime;

}
