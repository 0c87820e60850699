/*
 * Synced-media timeline interactor that resolves player ids to MediaSyncTimeline objects through a
 * settable provider.
 */
package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import reader.MediaSyncTimeline;

final public class SyncMediaTimelineInteractor extends BaseInteractor {
	
	public final NativeBridgeChannelId type = NativeBridgeChannelId.SYNC_MEDIA_TIMELINE;

	public SyncMediaProvider playerProvider;
	public final MediaSyncTimeline getSyncMediaItem(int playerId) {
		// Returns null until a provider is set; after that the provider's own result, which may
		// also be null, is passed through.
		SyncMediaProvider provider = this.playerProvider;
		return provider != null ? provider.getSyncMediaPlayer(playerId) : null;
	}

	public final void setPlayerProvider(SyncMediaProvider provider) {
		playerProvider = provider;
	}

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}

}
