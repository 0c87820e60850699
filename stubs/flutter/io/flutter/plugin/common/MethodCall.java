/*
 * Stand-in for Flutter's io.flutter.plugin.common.MethodCall, which is not served from Maven
 * Central. It has only the members this project calls: method, argument and hasArgument (and a
 * constructor to build one). Not Flutter's code.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    private final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** Null when there are no arguments; arguments that are not a map throw ClassCastException. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // A JSONObject throws here, unlike Flutter, which reads it.
        return (T) ((Map<?, ?>) arguments).get(key);
    }

    public boolean hasArgument(String key) {
        if (arguments == null) {
            return false;
        }
        return ((Map<?, ?>) arguments).containsKey(key);
    }
}
