package app.logging;

import java.util.ArrayList;
import java.util.List;

public final class LogDispatcher {
    public abstract static class LogSink {
        /**
         * One value per thread for each sink.
         */
        final ThreadLocal<String> threadTag = new ThreadLocal<>();
        public abstract void write(String pattern, Object... s);
    }

    private static final LogSink[] EMPTY_SINKS = new LogSink[0];

    private static final List<LogSink> sinks = new ArrayList<>();

    /**
     * Sinks that log calls are forwarded to.
     */
    static volatile LogSink[] activeSinks = EMPTY_SINKS;

    /**
     * Write to all sinks
     */
    private static final LogSink broadcaster = new LogSink() {
        @Override
        public void write(String pattern, Object... s) {
            // Reads the volatile array once, so a concurrent swap of activeSinks cannot change the
            // set mid-loop.
            LogSink[] s2 = activeSinks;
            for (LogSink l : s2) {
                l.write(pattern, s);
            }
        }
    };

    public static void log(String pattern, Object... args) {
        broadcaster.write(pattern, args);
    }

}
