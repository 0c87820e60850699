package app.wakelock

/**
 * Thrown when the system is asked to hold a wake lock but no foreground `Activity` is
 * available to attach the system screen-on flag to.
 */
public class WakeLockException : Exception("wakelock requires a foreground activity")
