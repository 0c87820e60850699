/*
 * Checked exception with a fixed message reporting that a request failed.
 */
package errors;

public final class RequestFailedException extends Exception {
    public RequestFailedException() {
        super("failed to handle request");
    }
}
