/*
 * Checked exception for a missing license key. The no-argument form uses a fixed message, and the
 * other form takes the caller's message.
 */
package errors;

public final class LicenseKeyMissingException extends Exception {
    public LicenseKeyMissingException() {
        super("Telnetro License API key needs to set using TelnetroReaderFramework.setLicenseOptions()!");
    }

    public LicenseKeyMissingException(String message) {
        super(message);
    }
}
