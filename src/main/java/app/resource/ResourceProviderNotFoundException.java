package app.resource;

/**
 * An exception to be thrown when no resource provider can be found.
 */
public final class ResourceProviderNotFoundException extends ResourceException {
	/**
	 * Thrown when no reader matches the provider id in the URL.
	 */
	public ResourceProviderNotFoundException(String message) {
		super(message);
	}
}
