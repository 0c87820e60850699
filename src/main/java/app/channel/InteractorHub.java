/*
 * Exposes the TTS, synced-media and content-position interactors, plus destroy for teardown.
 */
package app.channel;

public interface InteractorHub {
	public TtsInteractor getTtsInteractor();
	public SyncMediaTimelineInteractor getSyncMediaTimelineInteractor();
	public ContentPositionTimelineInteractor getContentPositionInteractor();
	public void destroy();
}
