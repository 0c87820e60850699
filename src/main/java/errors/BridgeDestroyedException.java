/*
 * Checked exception with a fixed message asking for a new view instance before the reader is used
 * again.
 */
package errors;

public final class BridgeDestroyedException extends Exception {
    public BridgeDestroyedException() {
        super("Bridge was destroyed, create new instance of TelnetroReadingSystemView in order to use the reader!");
    }
}
