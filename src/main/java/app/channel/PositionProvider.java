package app.channel;

import app.cache.ByteSource;

public interface PositionProvider {
	/**
	 * Returns the byte source for the given id.
	 */
	public ByteSource getPosition(int id);
}
