package app.resource;

/**
 * Base of the exceptions a resource request can end in.
 */
public abstract class ResourceException extends Exception {
	/**
	 * Checked, so every resource request path must declare or handle these.
	 */
	public ResourceException(String message) {
		super(message);
	}
}
