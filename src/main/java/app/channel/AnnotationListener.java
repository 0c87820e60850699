package app.channel;

import com.telnetro.readingsystem.base.z_2;

public interface AnnotationListener {
	/**
	 * Called with the id of the media overlay whose media changed.
	 */
	void	onMediaChanged(int mediaOverlayId, z_2 mediaOverlay);
	void	onPlaybackStateChanged(int mediaOverlayId, boolean isPlaying);
    void	onSelectionChanged(int mediaOverlayId, z_2 mediaOverlay);
}
