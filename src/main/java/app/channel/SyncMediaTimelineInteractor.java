package app.channel;

import app.nativebridge.NativeBridgeChannelId;
import reader.MediaSyncTimeline;

final public class SyncMediaTimelineInteractor extends BaseInteractor {
	
	public final NativeBridgeChannelId type = NativeBridgeChannelId.SYNC_MEDIA_TIMELINE;

	public SyncMediaProvider interactor;
	/**
	 * Returns null when no provider has been set.
	 */
	public final MediaSyncTimeline getSyncMediaItem(int id) {
		SyncMediaProvider provider = this.interactor;
		return provider != null ? provider.getSyncMedia(id) : null;
	}

	public final void setInteractor(SyncMediaProvider _interactor) {
		interactor = _interactor;
	}

	@Override
	public NativeBridgeChannelId getType() {
		return this.type;
	}

}
