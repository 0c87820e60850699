package app.channel;

import reader.MediaSyncTimeline;

public interface SyncMediaProvider {
	/**
	 * Returns the player for the id, or null when none is known.
	 */
	public MediaSyncTimeline getSyncMediaPlayer(int playerId);
}
