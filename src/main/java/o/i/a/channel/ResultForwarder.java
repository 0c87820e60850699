/*
 * Routes success and error to whatever target() returns, so each subclass decides whether outcomes
 * are sent immediately or stored.
 */
package o.i.a.channel;

public abstract class ResultForwarder extends BaseCallData {
    @Override
    public void error(String code, String message, Object details) {
        target().error(code, message, details);
    }

    protected abstract Result target();

    @Override
    public void success(Object result) {
        target().success(result);
    }
}
