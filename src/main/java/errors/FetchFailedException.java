/*
 * Checked exception with a fixed message reporting that a fetch failed.
 */
package errors;

public final class FetchFailedException extends Exception {
    public FetchFailedException() {
        super("failed to fetch data");
    }
}
