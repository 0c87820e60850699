/*
 * Stand-in for Flutter's io.flutter.plugin.common.MethodChannel, which is not served from Maven
 * Central. It has only the members this project calls: Result.success and Result.error. Not
 * Flutter's code.
 */
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
