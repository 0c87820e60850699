package app.resource;

/**
 * An exception to be thrown when a request method is neither GET nor HEAD.
 */
public final class UnsupportedMethodException extends ResourceException {
	/**
	 * The caller supplies the whole message; nothing here adds the method.
	 */
	public UnsupportedMethodException(String message) {
		super(message);
	}
}
