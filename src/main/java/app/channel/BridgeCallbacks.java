package app.channel;

import app.locator.SimpleLocatorData;
import app.reader.notification.RendererScrollEventType;

import com.telnetro.readingsystem.base.VisiblePageData;
import com.telnetro.readingsystem.base.PointerEngineEventData;
import com.telnetro.readingsystem.base.ReaderViewStateData;
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEvent;
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData;
import com.telnetro.readingsystem.base.PageProgressionTimelineData;
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData;
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData;
import com.telnetro.readingsystem.base.KeyboardEngineEventData;
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData;
import com.telnetro.readingsystem.base.RendererScrollEngineEventData;
import com.telnetro.readingsystem.base.TransformData;
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData;
import com.telnetro.readingsystem.base.MouseEngineEvent;

import java.util.List;

/**
 * One callback per bridge event kind; an implementer must handle all of them, even those it
 * ignores.
 */
public interface BridgeCallbacks {
	void onAudioEvent(PageProgressionTimelineData event);

	void onIndexChanged(int indexUrl);

	void onTocChanged(List<VisiblePageData> tocLevel);

	void onMediaEvent(PublicationMediaElementEngineEventData event);

	void onPlaybackEvent(NavigationStartedEngineEventData event);

	void onSpeechEvent(PointerEngineEventData event);

	void onSearchEvent(TransformData event);

	void onPageEvent(SimpleLocatorData locator);

	void onStyleEvent(com.telnetro.readingsystem.base.PageProgressionTimelineRangeData event);

	void onDocumentEvent(ReaderViewStateData event);

	void onHighlightEvent(RendererScrollEventType event);

	void onContentEvent(RendererScrollEngineEventData event);

	/**
	 * Carries the reading progress value reported by the bridge.
	 */
	void onProgressChanged(double progress);

	void onAnnotationEvent(ActiveGestureTypeChangedEngineEvent event);

	void onNavigationEvent(NavigationIntentEngineEventData event);

	void onBookmarkEvent(KeyboardEngineEventData event);

	void onLayoutEvent(NavigationEndedEngineEventData event);

	void onTimelineEvent(SelectionChangedEngineEventData event);

	void onTextEvent(MouseEngineEvent event);

	/**
	 * Gives the locator of the newly shown page.
	 */
	void onPageChanged(SimpleLocatorData locator);
}
