package app.channel;

import reader.ReaderPublicationImpl;

public interface MediaProvider {
	/**
	 * Returns the publication for the given id.
	 */
	public ReaderPublicationImpl getMedia(int id);
}
