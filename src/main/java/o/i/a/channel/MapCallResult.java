/*
 * Wraps one call held as a map of arguments and stores its outcome instead of sending it. The
 * success and error calls inherited from ResultForwarder land in the ResultHolder. The caller
 * later turns that holder into a map under "result" or "error", appends it to a list, or replays
 * the error on a channel reply. When ignoreErrors is set, neither list method appends anything.
 */
package o.i.a.channel;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCallResult extends ResultForwarder {
    final Map<String, Object> arguments;
    /**
     * This holder is created once per instance and returned by target(), so every forwarded
     * outcome is written here.
     */
    final ResultHolder holder = new ResultHolder();
    final boolean ignoreErrors;

    public MapCallResult(Map<String, Object> arguments, boolean ignoreErrors) {
        this.arguments = arguments;
        this.ignoreErrors = ignoreErrors;
    }

    @Override 
    public <T> T getArgument(String key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the value, and a missing key yields null.
        return (T) this.arguments.get(key);
    }

    @Override 
    public boolean isIgnoreErrors() {
        return this.ignoreErrors;
    }

    @Override 
    public String getMethod() {
        // The method name is read from the "method" entry, so a non-String value there throws
        // ClassCastException.
        return (String) this.arguments.get("method");
    }

    @Override 
    public boolean hasArgument(String key) {
        return this.arguments.containsKey(key);
    }

    @Override
    public Result target() {
        return this.holder;
    }

    /**
     * Reads all three error fields whether or not error was ever called, so any of them may be
     * null.
     */
    public Map<String, Object> errorMap() {
        Map<String, Object> errorMap = new HashMap<>();
        
        Map<String, Object> errorDetails = new HashMap<>();
        errorDetails.put("code", this.holder.code);
        errorDetails.put("message", this.holder.message);
        errorDetails.put("data", this.holder.details);
        
        errorMap.put("error", errorDetails);
        return errorMap;

    }

    public Map<String, Object> resultMap() {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("result", this.holder.result);
        return resultMap;
    }

    public void sendError(MethodChannel.Result result) {
        result.error(this.holder.code, this.holder.message, this.holder.details);
    }

    /**
     * Appends the holder's error fields as they stand, even if no error was recorded, unless
     * ignoreErrors is set.
     */
    public void addErrorEntry(List<Map<String, Object>> list) {
        if (!isIgnoreErrors()) {
            list.add(errorMap());
        }
    }

    /**
     * Also skipped when ignoreErrors is set, so a call that ignores errors contributes no entry at
     * all, not even on success.
     */
    public void addResultEntry(List<Map<String, Object>> list) {
        if (!isIgnoreErrors()) {
            list.add(resultMap());
        }
    }

    /**
     * Keeps the latest outcome only: a repeat call overwrites the same fields, and success and
     * error do not clear each other's fields.
     */
    public class ResultHolder implements Result {
        Object result;
        String code;
        String message;
        Object details;

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public void success(Object result) {
            this.result = result;
        }
    }

}
