/*
 * Declares the callbacks through which reading-engine events reach the app: page progression
 * timeline recalculation and visible range, active renderer and transform, visible pages, media
 * elements, navigation, pointer, mouse, keyboard and gesture input, selection, view state,
 * renderer scrolling, and reading position. Each method takes one event value, or an id, progress
 * number or list, and returns nothing, so an implementer only reacts and gives no answer back.
 */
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

public interface BridgeCallbacks {
	void onPageProgressionTimelineRecalculated(PageProgressionTimelineData event);

	void onActiveRendererIdChanged(int rendererId);

	void onVisiblePagesChanged(List<VisiblePageData> visiblePages);

	void onMediaElementEvent(PublicationMediaElementEngineEventData event);

	/**
	 * Navigation is reported through separate methods for the intent, the start and the end, each
	 * with its own event data.
	 */
	void onNavigationStarted(NavigationStartedEngineEventData event);

	void onPointerEvent(PointerEngineEventData event);

	void onActiveTransformChanged(TransformData event);

	/**
	 * Reading position and visible range both arrive as a SimpleLocatorData rather than as engine
	 * event data.
	 */
	void onReadingPositionChanged(SimpleLocatorData locator);

	void onPageProgressionTimelineVisibleRangeChanged(com.telnetro.readingsystem.base.PageProgressionTimelineRangeData event);

	void onViewStateChanged(ReaderViewStateData event);

	/**
	 * Scroll events use an app-side RendererScrollEventType, while the end of a scroll carries the
	 * engine's RendererScrollEngineEventData.
	 */
	void onRendererScrollEvent(RendererScrollEventType event);

	void onRendererScrollEnded(RendererScrollEngineEventData event);

	/**
	 * Carries the progress of the page progression timeline recalculation.
	 */
	void onPageProgressionTimelineRecalculating(double progress);

	void onActiveGestureTypeChanged(ActiveGestureTypeChangedEngineEvent event);

	void onNavigationIntent(NavigationIntentEngineEventData event);

	void onKeyboardEvent(KeyboardEngineEventData event);

	void onNavigationEnded(NavigationEndedEngineEventData event);

	void onSelectionChanged(SelectionChangedEngineEventData event);

	void onMouseEvent(MouseEngineEvent event);

	/**
	 * Gives the locator of the visible range.
	 */
	void onVisibleRangeChanged(SimpleLocatorData locator);
}
