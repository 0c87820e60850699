/*
 * Adapts a Flutter MethodCall and its channel reply to the call interface. Arguments and the
 * method name are read from the wrapped call. Success and error go through ChannelResult straight
 * to the MethodChannel.Result, so each outcome is sent back at once rather than stored.
 */
package o.i.a.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallWrapper extends ResultForwarder {

    final MethodCall call;
    public final ChannelResult channelResult;

    public MethodCallWrapper(MethodCall methodCall, MethodChannel.Result result) {
        this.call = methodCall;
        this.channelResult = new ChannelResult(result);
    }

    @Override
    public <T> T getArgument(String key) {
        // The type parameter is inferred at the call site, and no type check is made here.
        return this.call.argument(key);
    }

    @Override
    public String getMethod() {
        return this.call.method;
    }

    @Override
    public boolean hasArgument(String key) {
        // Delegates presence checks to the wrapped call, so they reflect its argument structure.
        return this.call.hasArgument(key);
    }
    
    @Override
    public Result target() {
        return this.channelResult;
    }
    
    /**
     * Passes each outcome unchanged to the wrapped channel reply, without buffering or any extra
     * checks.
     */
    class ChannelResult implements Result {
        final MethodChannel.Result result;

        ChannelResult(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.result.error(code, message, details);
        }

        @Override
        public void success(Object result) {
            this.result.success(result);
        }
    }

}
