package app.channel;

import app.locator.SimpleLocatorData;
import app.reader.notification.RendererScrollEventType;

import com.telnetro.readingsystem.base.a4;
import com.telnetro.readingsystem.base.b2;
import com.telnetro.readingsystem.base.c0_2;
import com.telnetro.readingsystem.base.d0;
import com.telnetro.readingsystem.base.e0;
import com.telnetro.readingsystem.base.g0;
import com.telnetro.readingsystem.base.j2;
import com.telnetro.readingsystem.base.k0;
import com.telnetro.readingsystem.base.l2;
import com.telnetro.readingsystem.base.p0;
import com.telnetro.readingsystem.base.s3;
import com.telnetro.readingsystem.base.t0;
import com.telnetro.readingsystem.base.v_2;
import com.telnetro.readingsystem.base.z_2;

import java.util.List;

/**
 * One callback per bridge event kind; an implementer must handle all of them, even those it
 * ignores.
 */
public interface BridgeCallbacks {
	void onAudioEvent(g0 event);

	void onIndexChanged(int indexUrl);

	void onTocChanged(List<a4> tocLevel);

	void onMediaEvent(v_2 event);

	void onPlaybackEvent(j2 event);

	void onSpeechEvent(b2 event);

	void onSearchEvent(t0 event);

	void onPageEvent(SimpleLocatorData locator);

	void onStyleEvent(com.telnetro.readingsystem.base.b event);

	void onDocumentEvent(c0_2 event);

	void onHighlightEvent(RendererScrollEventType event);

	void onContentEvent(s3 event);

	/**
	 * Carries the reading progress value reported by the bridge.
	 */
	void onProgressChanged(double progress);

	void onAnnotationEvent(d0 event);

	void onNavigationEvent(e0 event);

	void onBookmarkEvent(l2 event);

	void onLayoutEvent(p0 event);

	void onTimelineEvent(k0 event);

	void onTextEvent(z_2 event);

	/**
	 * Gives the locator of the newly shown page.
	 */
	void onPageChanged(SimpleLocatorData locator);
}
