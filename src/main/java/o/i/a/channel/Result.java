package o.i.a.channel;

/**
 * Reply callback: either error with a code, message and details, or success with a value.
 */
public interface Result {
    void error(String key, String str, Object obj);

    void success(Object obj);
}
