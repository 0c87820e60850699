/*
 * Looks up a ReaderPublicationImpl by its integer publication id.
 */
package app.channel;

import reader.ReaderPublicationImpl;

public interface PublicationProvider {
	public ReaderPublicationImpl getPublication(int publicationId);
}
