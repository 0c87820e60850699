/*
 * Value object pairing a resource provider id with the resource path that follows it in the URL.
 */
package app.resource;

/**
 * An object that contains the resource provider ID and the path of the resource.
 */
public final class ResourceProviderUrl {
	public final String path;
	public final int resourceProviderId;

	public ResourceProviderUrl(String path, int resourceProviderId) {
		this.path = path;
		this.resourceProviderId = resourceProviderId;
	}

	@Override
	public String toString() {
		return "ResourceProviderUrl(path=" + this.path + ", resourceProviderId=" + this.resourceProviderId + ")";
	}

	@Override
	public int hashCode() {
		// Path hash times 31 plus the id's hash, which for an int is the int itself, so id 3 adds
		// 3; path must be non-null here and in equals.
		return this.path.hashCode() * 31 + Integer.hashCode(this.resourceProviderId);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ResourceProviderUrl) {
				ResourceProviderUrl that = (ResourceProviderUrl) other;
				if (this.path.equals(that.path)) {
					if (this.resourceProviderId == that.resourceProviderId) {
						return true;
					}
				}
			}

			return false;
		}
		return true;
	}

	public static final Companion Companion = new Companion();

	public static final class Companion {
	}
}
