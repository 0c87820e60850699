/*
 * Callback pair through which a call reports either a success value or an error triple.
 */
package o.i.a.channel;

public interface Result {
    void error(String code, String message, Object details);

    void success(Object result);
}
