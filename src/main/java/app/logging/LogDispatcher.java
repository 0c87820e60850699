/*
 * Forwards each log call through one anonymous broadcaster sink to every sink in the activeSinks
 * array; that array starts out empty, so calls write nothing until it is replaced.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

public final class LogDispatcher {
    public abstract static class LogSink {
        final ThreadLocal<String> threadTag = new ThreadLocal<>();
        public abstract void write(String pattern, Object... args);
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
        public void write(String pattern, Object... args) {
            // Reading the volatile field once gives the loop one consistent array, even if another
            // thread swaps in a new one during the call.
            LogSink[] currentSinks = activeSinks;
            for (LogSink sink : currentSinks) {
                sink.write(pattern, args);
            }
        }
    };

    public static void log(String pattern, Object... args) {
        broadcaster.write(pattern, args);
    }

}
