package o.i.a.channel;

/**
 * Sends both reply paths to whatever target() returns, so subclasses pick only the destination.
 */
public abstract class ResultForwarder extends BaseCallData {
    @Override // o.i.a.channel.Result
    public void error(String key, String str, Object obj) {
        target().error(key, str, obj);
    }

    protected abstract Result target();

    @Override // o.i.a.channel.Result
    public void success(Object obj) {
        target().success(obj);
    }
}
