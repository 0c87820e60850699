package app.channel;

import reader.MediaSyncTimeline;

public interface SyncMediaProvider {
	/**
	 * Returns the timeline for the id, or null when none is known.
	 */
	public MediaSyncTimeline getSyncMedia(int id);
}
