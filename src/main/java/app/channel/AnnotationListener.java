package app.channel;

import com.telnetro.readingsystem.base.MouseEngineEvent;

public interface AnnotationListener {
	/**
	 * Called with the id of the media overlay whose media changed.
	 */
	void	onMediaChanged(int mediaOverlayId, MouseEngineEvent mediaOverlay);
	void	onPlaybackStateChanged(int mediaOverlayId, boolean isPlaying);
    void	onSelectionChanged(int mediaOverlayId, MouseEngineEvent mediaOverlay);
}
