/*
 * Checked exception with a fixed message reporting that decryption failed.
 */
package errors;

public final class DecryptFailedException extends Exception {
    public DecryptFailedException() {
        super("failed to decrypt data");
    }
}
