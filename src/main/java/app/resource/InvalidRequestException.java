package app.resource;

/**
 * An exception to be thrown when a request has no valid resource provider URL or range.
 */
public final class InvalidRequestException extends ResourceException {
	/**
	 * The message is passed unchanged to the checked base exception.
	 */
	public InvalidRequestException(String message) {
		super(message);
	}
}
