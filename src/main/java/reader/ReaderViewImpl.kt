/*
 * Connects application code to a view channel that acts as the reader view. Calls for navigation,
 * renderer selection, annotation layers and options become ViewCommandNotification messages or
 * ViewRequest round trips. Engine events arriving through the BridgeCallbacks methods are passed
 * on to typed listener lists. State the engine reports, such as view state, active renderer,
 * timeline snapshot, navigation target and gesture, is cached in fields and compared with new
 * reports, so several listener kinds fire only on change. Each navigation command exists as a
 * suspend function returning Result and as a callback overload built on it through
 * convertToCallbacks, and addRenderer must precede setActiveRenderer for any renderer it selects.
 */
package reader

import app.cache.Result
import app.cache.convertToCallbacks
import app.channel.AnnotationInteractor
import app.channel.BridgeCallbacks
import app.channel.ViewChannel
import app.config.DefaultReaderOptions
import app.locator.SimpleLocatorData
import app.nativebridge.messages.annotation.AnnotationLayerCommandNotification
import app.reader.callbacks.ContentRenderingListener
import app.reader.callbacks.ClickListener
import app.reader.callbacks.ActiveGestureTypeListener
import app.reader.callbacks.VisibleContentListener
import app.reader.callbacks.NavigationIntentListener
import app.reader.callbacks.MediaElementListener
import app.reader.callbacks.SelectionChangedListener
import app.reader.callbacks.NavigationAvailabilityListener
import app.reader.callbacks.RendererScrollListener
import app.reader.callbacks.ReadingPositionListener
import app.reader.callbacks.ActiveRendererListener
import app.reader.callbacks.NavigationEventListener
import app.reader.callbacks.PageProgressionTimelineListener
import app.reader.callbacks.ActiveTransformListener
import app.reader.callbacks.PointerListener
import app.reader.callbacks.KeyboardListener
import app.reader.notification.ReaderPublicationDocumentIndexes
import app.reader.notification.RendererScrollEventType
import app.reader.notification.ViewCommandNotification
import app.reader.notification.ViewRequest
import app.render.errors.TypedException
import app.render.errors.wrap
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEvent
import com.telnetro.readingsystem.base.AnnotationFactory
import com.telnetro.readingsystem.base.EngineEventType
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MediaPlaybackControl
import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.NavigationAction
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.PositionedItem
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData
import com.telnetro.readingsystem.base.ReaderEventMarker
import com.telnetro.readingsystem.base.ReaderNavigator
import com.telnetro.readingsystem.base.ReaderViewGestureType
import com.telnetro.readingsystem.base.ReaderViewOptions
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.ReadingSystemApi
import com.telnetro.readingsystem.base.RendererConfig
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.TransformData
import com.telnetro.readingsystem.base.VisiblePageData
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements ReaderNavigator for callers, BridgeCallbacks for the channel, and CoroutineScope so
 * it can launch follow-up navigation; the three constructor collaborators are held for the
 * object's lifetime and never reassigned.
 */
class ReaderViewImpl(
    private val viewChannel: ViewChannel,
    private val annotationLayerChannel: AnnotationInteractor,
    private val readingSystemEngine: ReadingSystemApi,
) : ReaderNavigator, BridgeCallbacks, CoroutineScope {

    // player
    private var player: MediaPlaybackControl? = null
    /**
     * Holds the latest recalculated timeline; it is null from the start of a recalculation until
     * the next recalculated event.
     */
    private var timelineSnapshot: PageProgressionTimelineImpl? = null

    // Renderer logic
    private var activeRenderer: RendererConfig? = null
    /**
     * True means renderer switches reported by the engine through onActiveRendererIdChanged are
     * accepted; setActiveRenderer clears it and only setResponsive(true) sets it again.
     */
    private var responsive: Boolean = true
    /**
     * Set by onNavigationStarted and reset to null by onNavigationEnded, so between a matching
     * start and end it holds the action in progress.
     */
    private var navigationTarget: NavigationAction? = null

    /**
     * Last gesture type reported by onActiveGestureTypeChanged, overwritten on each report.
     */
    private var activeGesture: ReaderViewGestureType? = null

    /**
     * Renderers keyed by instanceId; an id is present only after addRenderer, and both
     * setActiveRenderer and onActiveRendererIdChanged look renderers up here.
     */
    private var renderers: MutableMap<Int, RendererConfig> = mutableMapOf()
    /**
     * Layers created by the newAnnotationLayer getter, keyed by layerId; destroyAnnotationLayer
     * removes entries and uses membership here to reject layers from elsewhere.
     */
    private var annotationLayerMap: HashMap<Int, AnnotationLayer> = hashMapOf()

    // view data
    private var viewData: ReaderViewStateData =
        DefaultReaderOptions.createDefaultViewState()
    /**
     * Every assignment, even of an equal value, sends SetViewOptions, because an observable
     * delegate runs its handler on each set without comparing values.
     */
    private var options: ReaderViewOptions by Delegates.observable(ReaderViewOptions()) { _, _, newValue ->
        viewChannel.sendNotification(ViewCommandNotification.SetViewOptions(newValue))
    }
    /**
     * Equal values are vetoed, so the flag changes only on a real toggle; on a toggle
     * SetRefreshOnResizeEnabled is sent before the new value is stored, since vetoable runs its
     * check first.
     */
    private var refreshOnResizeEnabled: Boolean by Delegates.vetoable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewCommandNotification.SetRefreshOnResizeEnabled(newValue))
            return@vetoable true
        }

        return@vetoable false
    }

    /**
     * Starts as a mutable copy of every ReaderViewGestureType constant, in declaration order.
     */
    private val gestureTypes: MutableList<ReaderViewGestureType> =
        ReaderViewGestureType.values().toMutableList()

    /**
     * Empty until setReaderDocuments accepts a list.
     */
    private var readerDocuments: List<PositionedItem> = listOf()
    /**
     * Unlike options, this sends SetContentSelectionEnabled only when the value actually changes.
     */
    private var contentSelectionEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewCommandNotification.SetContentSelectionEnabled(newValue))
        }
    }
    /**
     * Same change-only rule as contentSelectionEnabled, sending
     * SetContentDocumentEventHandlersEnabled.
     */
    private var scriptedContentDocumentEventHandlersEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewCommandNotification.SetContentDocumentEventHandlersEnabled(newValue))
        }
    }

    // services
    private val transformManager = ReaderCoroutineScope(
        viewData.canTransform,
        viewData.activeTransform,
        viewChannel
    )

    // services mapping
    private val transformManagerAlias: ReaderEventMarker


    /**
     * One list per listener kind; each add method appends to its list and events are delivered in
     * insertion order, and nothing in this class removes entries, so adding a listener twice makes
     * it fire twice.
     */
    private val rendererListeners = mutableListOf<ActiveRendererListener>()
    private val gestureListeners = mutableListOf<ActiveGestureTypeListener>()
    private val readingPositionListeners = mutableListOf<ReadingPositionListener>()
    private val clickListeners = mutableListOf<ClickListener>()
    private val pointerListeners = mutableListOf<PointerListener>()
    private val timelineListeners = mutableListOf<PageProgressionTimelineListener>()
    private val selectionListeners = mutableListOf<SelectionChangedListener>()
    private val navigationIntentListeners = mutableListOf<NavigationIntentListener>()
    private val navigationAvailabilityListeners = mutableListOf<NavigationAvailabilityListener>()
    private val navigationListeners = mutableListOf<NavigationEventListener>()
    private val transformListeners = mutableListOf<ActiveTransformListener>()
    private val contentRenderingListeners = mutableListOf<ContentRenderingListener>()
    private val visiblePagesListeners = mutableListOf<VisibleContentListener>()
    private val mediaListeners = mutableListOf<MediaElementListener>()
    private val keyListeners = mutableListOf<KeyboardListener>()
    private val scrollListeners = mutableListOf<RendererScrollListener>()

    init {
        // Routes channel events to the on* overrides here; the listener lists and maps above are
        // already initialized when this runs, since Kotlin runs property initializers and init
        // blocks in declaration order.
        viewChannel.callbacks = this
        // The val has no initializer, so it must be assigned here; it exposes the same
        // transformManager object through the ReaderEventMarker type.
        transformManagerAlias = transformManager
    }

    override fun addPageProgressionTimelineListener(
        listener: PageProgressionTimelineListener,
    ) {
        timelineListeners.add(listener)
    }

    /**
     * A new snapshot is built and handed to listeners before it is stored;
     * onPageProgressionTimelineVisibleRangeChanged later updates this same instance.
     */
    override fun onPageProgressionTimelineRecalculated(data: PageProgressionTimelineData) {
        val state = PageProgressionTimelineImpl(data, viewChannel)
        timelineListeners.forEach { it.onTimelineRecalculated(state) }
        // Until this assignment, timelineSnapshot still holds the previous value, which is null
        // after onPageProgressionTimelineRecalculating, while listeners handle the new snapshot.
        timelineSnapshot = state
    }

    override fun onKeyboardEvent(event: KeyboardEngineEventData) {
        // The type check runs inside the loop for each listener; events other than KEYDOWN and
        // KEYUP reach no listener.
        keyListeners.forEach { listener ->
            if (event.type == EngineEventType.KEYDOWN) {
                listener.onKeyDown(event)
            } else if (event.type == EngineEventType.KEYUP) {
                listener.onKeyUp(event)
            }
        }
    }

    /**
     * Builds a new list from the map on each read, so a returned list does not follow later layer
     * creations or destructions.
     */
    override val annotationLayers: List<AnnotationFactory>
        get() = this.annotationLayerMap.values.toList()

    override fun onRendererScrollEnded(event: RendererScrollEngineEventData) {
        scrollListeners.forEach {
            it.onRendererScrollEnded(event)
        }
    }

    override fun addClickListener(
        listener: ClickListener,
    ) {
        clickListeners.add(listener)
    }

    override fun previous(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        // Hands the suspending previous() overload, which returns Result, to convertToCallbacks
        // together with onSuccess and onError.
        this.convertToCallbacks(this::previous, onSuccess, onError)
    }

    override fun onViewStateChanged(viewData: ReaderViewStateData) {
        // view state
        val oldViewData = this.viewData
        this.viewData = viewData
        // Each flag is compared with the cached state so listeners hear only transitions; for
        // example canPerformNext going from true to false calls onCanPerformNextChanged(false)
        // once, and a repeated report of false calls nothing.
        if (oldViewData.canPerformNext != viewData.canPerformNext) {
            navigationAvailabilityListeners.forEach { it.onCanPerformNextChanged(viewData.canPerformNext) }
        }
        if (oldViewData.canPerformPrevious != viewData.canPerformPrevious) {
            navigationAvailabilityListeners.forEach { it.onCanPerformPreviousChanged(viewData.canPerformPrevious) }
        }
        if (oldViewData.canPerformGoTo != viewData.canPerformGoTo) {
            navigationAvailabilityListeners.forEach { it.onCanPerformGoToChanged(viewData.canPerformGoTo) }
        }
        // Each rendering flag maps to a pair of callbacks: false to true fires the Started one,
        // true to false fires the Stopped one, and an unchanged flag fires neither.
        if (!oldViewData.offscreenContentRendering && viewData.offscreenContentRendering) {
            contentRenderingListeners.forEach { it.onOffscreenContentRenderingStarted() }
        }
        if (oldViewData.offscreenContentRendering && !viewData.offscreenContentRendering) {
            contentRenderingListeners.forEach { it.onOffscreenContentRenderingStopped() }
        }
        if (!oldViewData.visibleContentRendering && viewData.visibleContentRendering) {
            contentRenderingListeners.forEach { it.onVisibleContentRenderingStarted() }
        }
        if (oldViewData.visibleContentRendering && !viewData.visibleContentRendering) {
            contentRenderingListeners.forEach { it.onVisibleContentRenderingStopped() }
        }

        // services
        this.transformManager.canTransform = viewData.canTransform
        // Transform state is pushed to transformManager on every call, after all listeners above
        // have run, whether or not it changed.
        this.transformManager.activeTransform = viewData.activeTransform
    }


    override fun next(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        // Same shape as the callback previous: the suspending next() overload and both callbacks
        // go to convertToCallbacks.
        this.convertToCallbacks(this::next, onSuccess, onError)
    }

    /**
     * Disables rendering of all renderer instances
     * or specifies which renderer instance should be rendered.
     * Set to null in order to disable all rendering.
     */
    override fun setActiveRenderer(readerContentRenderer: RendererConfig?) {
        // The old renderer is captured first so listeners can receive it as the previous value.
        val activeRenderer = this.activeRenderer
        if (readerContentRenderer != null) {
            if (!this.renderers.containsKey(readerContentRenderer.instanceId)) {
                // A renderer must be registered through addRenderer first; this throw happens
                // before responsive is touched, so a rejected call leaves responsive mode as it
                // was.
                throw IllegalArgumentException("New renderer was not added to the this reader view instance!")
            }
        }
        // Responsive mode is switched off before the active renderer changes, so onActiveRendererIdChanged
        // ignores renderer switches until setResponsive(true) is called.
        responsive = false
        // Listeners fire and the channel is told only when the instance id differs; passing the
        // current renderer, or null when none is active, changes nothing beyond leaving
        // responsive mode.
        if (activeRenderer?.instanceId != readerContentRenderer?.instanceId) {
            viewChannel.sendNotification(ViewCommandNotification.SetActiveRenderer(readerContentRenderer?.instanceId))

            // Emit all listeners
            rendererListeners.forEach { it.onActiveRendererChanged(activeRenderer, readerContentRenderer) }
            // Assigned only after the listeners run, so during onActiveRendererChanged the field
            // still holds the old renderer.
            this.activeRenderer = readerContentRenderer
        }
    }

    override fun onRendererScrollEvent(eventType: RendererScrollEventType) {
        scrollListeners.forEach {
            // Only the canceled and started types are handled here; scroll end arrives through
            // onRendererScrollEnded, and any other type reaches no listener.
            when (eventType) {
                RendererScrollEventType.RENDERER_SCROLL_CANCELED -> it.onRendererScrollCanceled()
                RendererScrollEventType.RENDERER_SCROLL_STARTED -> it.onRendererScrollStarted()
                else -> {}
            }
        }
    }

    override fun destroyAnnotationLayer(readerViewAnnotationLayer: AnnotationFactory) {
        // A destroyed layer is left untouched and the call returns without error.
        if (readerViewAnnotationLayer.isDestroyed) {
            return
        }

        // Only layers created by the newAnnotationLayer getter pass, because only that getter stores them in
        // annotationLayerMap.
        if (!(readerViewAnnotationLayer is AnnotationLayer) ||
            !this.annotationLayerMap.containsKey(readerViewAnnotationLayer.layerId)
        ) {
            throw IllegalArgumentException("This annotation layer was not created using this ReaderView instance!")
        }

        // Removing the entry first means a second destroy call for this layer fails the membership
        // check below unless isDestroyed already reports true.
        this.annotationLayerMap.remove(readerViewAnnotationLayer.layerId)
        viewChannel.sendNotification(
            ViewCommandNotification.DestroyAnnotationLayer(
                readerViewAnnotationLayer.layerId
            )
        )

        // The removal is guarded, so a layer missing from the channel registry is skipped without
        // error.
        if (this.annotationLayerChannel.layers.containsKey(readerViewAnnotationLayer.layerId)) {
            annotationLayerChannel.layers.remove(readerViewAnnotationLayer.layerId)
        }

        // A visible layer is hidden through its own channel before its annotations are cleared; a
        // hidden layer sends no visibility message.
        if (!readerViewAnnotationLayer.destroyed && readerViewAnnotationLayer.visible) {
            readerViewAnnotationLayer.visible = false
            readerViewAnnotationLayer.channel.sendNotification(
                AnnotationLayerCommandNotification.SetVisibleNotification(
                    readerViewAnnotationLayer.layerId, false
                )
            )
        }

        readerViewAnnotationLayer.removeAllAnnotations()
        // Marked destroyed last, after its annotations have been removed.
        readerViewAnnotationLayer.destroyed = true
    }

    /**
     * Adds a renderer to this reader view and forwards its
     * configuration changes to the view channel.
     */
    override fun addRenderer(
        readerContentRenderer: RendererConfig,
        mediaQueryRule: String?,
    ) {
        // A renderer whose instanceId is already registered is ignored silently; only unregistered
        // ones go on.
        if (!this.renderers.containsKey(readerContentRenderer.instanceId)) {
            if (readerContentRenderer.rendererChangeListener != null) {
                // An unregistered renderer that already carries a rendererChangeListener is
                // rejected, since this method is what installs that listener.
                throw IllegalArgumentException("Renderer was already added to ReaderView!")
            }

            // The view learns about the renderer, with its state and optional media query rule,
            // before it is stored here and before change forwarding starts.
            viewChannel.sendNotification(ViewCommandNotification.AddRenderer(readerContentRenderer.createState(), mediaQueryRule))

            this.renderers[readerContentRenderer.instanceId] = readerContentRenderer

            // From here on every configuration change the renderer reports is forwarded as
            // SetRendererOptions.
            readerContentRenderer.rendererChangeListener = { rendererConfiguration ->
                viewChannel.sendNotification(
                    ViewCommandNotification.SetRendererOptions(rendererConfiguration)
                )
            }
        }
    }

    override fun onMediaElementEvent(event: PublicationMediaElementEngineEventData) {
        mediaListeners.forEach {
            // The event type is matched once per listener; media event types not listed reach no
            // listener.
            when (event.type) {
                EngineEventType.MEDIA_ELEMENT_CURRENT_TIME_CHANGED -> it.onMediaElementCurrentTimeChanged(event)
                EngineEventType.MEDIA_ELEMENT_INSIDE_VISIBLE_PAGES -> it.onMediaElementInsideVisiblePages(event)
                EngineEventType.MEDIA_ELEMENT_OUTSIDE_VISIBLE_PAGES -> it.onMediaElementOutsideVisiblePages(event)
                EngineEventType.MEDIA_ELEMENT_PAUSED -> it.onMediaElementPaused(event)
                EngineEventType.MEDIA_ELEMENT_PLAY -> it.onMediaElementPlay(event)
                EngineEventType.MEDIA_ELEMENT_READY -> it.onMediaElementReady(event)
                EngineEventType.MEDIA_ELEMENT_SEEKED -> it.onMediaElementSeeked(event)
                EngineEventType.MEDIA_ELEMENT_WAITING -> it.onMediaElementWaiting(event)
                else -> {}
            }
        }
    }


    override val newAnnotationLayer: AnnotationFactory
        get() {
            // Each read of this property creates and registers a new layer, so reading it twice
            // yields two layers and two CreateAnnotationLayer messages.
            val layer = AnnotationLayer(this.annotationLayerChannel)
            this.viewChannel.sendNotification(
                ViewCommandNotification.CreateAnnotationLayer(layer.layerId)
            )
            this.annotationLayerMap[layer.layerId] = layer
            // The layer is registered with both the view map and the annotation channel so that
            // destroyAnnotationLayer can clear both.
            annotationLayerChannel.layers[layer.layerId] = layer

            return layer
        }


    override fun onActiveGestureTypeChanged(activeGestureEvent: ActiveGestureTypeChangedEngineEvent) {
        // The field is updated before listeners run.
        this.activeGesture = activeGestureEvent.newGestureType
        gestureListeners.forEach { it.onActiveGestureTypeChanged(activeGestureEvent) }
    }


    /**
     * Requests focus on the reading position described by the options
     * and wraps the outcome in a Result.
     */
    suspend fun focusOnReadingPosition(options: FocusOnReadingPositionOptions): Result<Unit> {
        return try {
            // Sends the request on the channel's dispatcher, tagged with the channel type, and
            // suspends until the reply; any Throwable from sending or awaiting becomes
            // Result.Failure through wrap, and success carries Unit.
            viewChannel.dispatcher
                .sendRequest(
                    ViewRequest.FocusOnReadingPositionRequest(
                        options
                    ), viewChannel.type
                )
                .await()

            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }


    suspend fun goTo(locator: SimpleLocatorData): Result<Unit> {
        return try {
            // Navigation is delegated to the channel's own goTo rather than a dispatcher request;
            // failures are wrapped the same way.
            viewChannel.goTo(locator)
            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }

    /**
     * Goes to the start of the content.
     */
    suspend fun goToStart(): Result<Unit> {
        return try {
            // Same request, await and wrap shape as focusOnReadingPosition, with GoToStartRequest.
            viewChannel.dispatcher
                .sendRequest(ViewRequest.GoToStartRequest(), viewChannel.type)
                .await()

            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }


    suspend fun next(): Result<Unit> {
        return try {
            // Same shape, with NextRequest.
            viewChannel.dispatcher
                .sendRequest(ViewRequest.NextRequest(), viewChannel.type)
                .await()
            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }


    suspend fun previous(): Result<Unit> {
        return try {
            // Same shape, with PreviousRequest.
            viewChannel.dispatcher
                .sendRequest(ViewRequest.PreviousRequest(), viewChannel.type)
                .await()
            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }

    override fun onNavigationEnded(navigationEndedEvent: NavigationEndedEngineEventData) {
        // Cleared before listeners run.
        this.navigationTarget = null
        navigationListeners.forEach { it.onNavigationEnded(navigationEndedEvent) }
    }

    override fun onReadingPositionChanged(readingPosition: SimpleLocatorData) {
        readingPositionListeners.forEach { it.onReadingPositionChanged(readingPosition) }
    }

    override fun onVisibleRangeChanged(readingPosition: SimpleLocatorData) {
        // Visible range changes go to the same listener list as onVisiblePagesChanged.
        visiblePagesListeners.forEach { it.onVisibleRangeChanged(readingPosition) }
    }

    override fun onActiveTransformChanged(transformData: TransformData) {
        // Only listeners are told here; transformManager receives transform state from
        // onViewStateChanged.
        transformListeners.forEach { it.onActiveTransformChanged(transformData) }
    }

    /**
     * Switches are reported only in responsive mode and only for known ids that differ
     * from the current renderer.
     */
    override fun onActiveRendererIdChanged(rendererId: Int) {
        // emit the renderer change in responsive mode
        if (responsive) {
            // Unknown ids are ignored; for example with renderers 1 and 2 registered and 1 active,
            // id 2 switches and notifies, while id 1 or an unregistered id 7 does nothing.
            val renderer = this.renderers[rendererId]
            if (renderer != null && activeRenderer != renderer) {
                rendererListeners.forEach { it.onActiveRendererChanged(activeRenderer, renderer) }
                activeRenderer = renderer
            }
        }
    }

    override fun onNavigationIntent(navigationIntentEvent: NavigationIntentEngineEventData) {
        // Emit all listeners
        if (this.navigationIntentListeners.isNotEmpty()) {
            navigationIntentListeners.forEach { it.onNavigationIntent(navigationIntentEvent) }
        } else if (navigationIntentEvent.internalNavigation) {
            // Runs on Dispatchers.Main, which is this class's coroutineContext; goTo wraps a
            // failure into a Result, so a refused navigation does not reach the main thread.
            launch {
                goTo(
                    navigationIntentEvent.locator
                )
            }
        }
    }

    override fun onNavigationStarted(navigationStartedEvent: NavigationStartedEngineEventData) {
        // Stored before listeners run, replacing any earlier target.
        this.navigationTarget = navigationStartedEvent.navigationAction
        this.navigationListeners.forEach { it.onNavigationStarted(navigationStartedEvent) }
    }

    /**
     * Holds only the main dispatcher, so coroutines started here by launch run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun onPageProgressionTimelineRecalculating(progress: Double) {
        // Cleared before the listeners run; progress is passed to them unchanged.
        this.timelineSnapshot = null
        timelineListeners.forEach { it.onTimelineRecalculating(progress) }
    }

    override fun onVisiblePagesChanged(visiblePages: List<VisiblePageData>) {
        this.visiblePagesListeners.forEach { it.onVisiblePagesChanged(visiblePages) }
    }

    override fun clearContentSelection() {
        viewChannel.sendNotification(ViewCommandNotification.ClearContentSelection())
    }

    override fun onMouseEvent(mouseEngineEvent: MouseEngineEvent) {

        when (mouseEngineEvent.type) {
            // Only CLICK events are forwarded; other mouse event types are dropped.
            EngineEventType.CLICK -> clickListeners.forEach { it.onClick(mouseEngineEvent) }
            else -> {}
        }
    }

    override fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        // The lambda calls the suspending goTo, so the Result-returning overload does the work and
        // convertToCallbacks maps its outcome to the callbacks.
        this.convertToCallbacks({ this.goTo(locator) }, onSuccess, onError)
    }

    override fun addNavigationListener(listener: NavigationEventListener) {
        navigationListeners.add(listener)
    }


    override fun addReadingPositionListener(listener: ReadingPositionListener) {
        readingPositionListeners.add(listener)
    }

    /**
     * Returns the loaded reader documents.
     */
    override fun getReaderDocuments(): List<PositionedItem> {
        // Returns the list last stored by setReaderDocuments, or an empty list before any call.
        return this.readerDocuments
    }

    override fun addSelectionListener(
        listener: SelectionChangedListener,
    ) {
        selectionListeners.add(listener)
    }

    override fun setViewOptions(newOptions: ReaderViewOptions) {
        // The observable delegate on options sends SetViewOptions on this assignment.
        options = newOptions
    }

    override fun goToStart(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        // Hands the suspending goToStart() overload and both callbacks to convertToCallbacks.
        this.convertToCallbacks(this::goToStart, onSuccess, onError)
    }

    override fun setSyncMediaPlayer(mediaPlayer: MediaPlaybackControl?) {
        // Null is accepted and clears the player; any non-null player must be a MediaSyncTimeline.
        if (mediaPlayer != null && mediaPlayer !is MediaSyncTimeline) {
            throw IllegalArgumentException("this player instance was not created by Telnetro ReadingSystemEngine")
        }

        this.player = mediaPlayer
        // The as? cast yields null for a null player, so SetSyncMediaPlayer then carries null;
        // otherwise it carries the timeline's id.
        viewChannel.sendNotification(ViewCommandNotification.SetSyncMediaPlayer((mediaPlayer as? MediaSyncTimeline?)?.id))
    }

    override fun setResponsive(enabled: Boolean) {
        // No message is sent when the mode is unchanged.
        if (responsive == enabled) {
            return
        }

        // Enabling sends SetResponsive; disabling sends the current active renderer id, which may
        // be null.
        if (enabled) {
            viewChannel.sendNotification(ViewCommandNotification.SetResponsive())
        } else {
            viewChannel.sendNotification(ViewCommandNotification.SetActiveRenderer(this.activeRenderer?.instanceId))
        }

        // The flag changes only after the notification has been sent.
        responsive = enabled
    }

    override fun onSelectionChanged(selectionChangedEvent: SelectionChangedEngineEventData) {
        selectionListeners.forEach { it.onSelectionChanged(selectionChangedEvent) }
    }

    override fun getViewOptions(): ReaderViewOptions {
        return this.options
    }


    override fun onPointerEvent(pointerEngineEvent: PointerEngineEventData) {
        // Each pointer event type maps to one listener method; types not listed are ignored.
        when (pointerEngineEvent.type) {
            EngineEventType.POINTERDOWN -> pointerListeners.forEach {
                it.onPointerDown(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERMOVE -> pointerListeners.forEach {
                it.onPointerMove(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERUP -> pointerListeners.forEach {
                it.onPointerUp(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERCANCEL -> pointerListeners.forEach {
                it.onPointerCancel(
                    pointerEngineEvent
                )
            }
            else -> {}
        }
    }

    /**
     * Range updates are applied only while a snapshot exists; once
     * onPageProgressionTimelineRecalculating clears it, they are dropped until the next
     * onPageProgressionTimelineRecalculated.
     */
    override fun onPageProgressionTimelineVisibleRangeChanged(rangeData: PageProgressionTimelineRangeData) {
        this.timelineSnapshot?.let { state ->
            state.pageData = state.pageData.copy(visibleTimelineRange = rangeData)
            timelineListeners.forEach { it.onTimelineVisibleRangeChanged(state) }
        }

    }

    override fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        // Wraps the suspending focusOnReadingPosition in convertToCallbacks, as the callback goTo
        // does.
        this.convertToCallbacks({ this.focusOnReadingPosition(options) }, onSuccess, onError)
    }

    override fun setReaderDocuments(newReaderDocuments: List<PositionedItem>) {
        val loadedPublications = readingSystemEngine.getPublications()
        // Each document's publication must be among the engine's loaded publications; an empty
        // list passes this check and the next one.
        if (!loadedPublications.containsAll(newReaderDocuments.map { it.publication })) {
            throw TypedException("Cannot load readerDocuments from another ReadingSystemEngine instance.")
        }

        if (newReaderDocuments.isNotEmpty()) {
            // Identity (===) is used below, so two equal but distinct publication objects count as
            // different sources.
            val firstPublication = newReaderDocuments[0].publication
            // All documents must come from the same publication instance
            if (!newReaderDocuments.drop(1).all { it.publication === firstPublication }) {
                throw TypedException("It's currently not possible to load reader documents from multiple publication sources.")
            }
        }

        // For an empty or single-item list the range 0..size-2 is empty, so no comparison runs.
        // With spine indexes 2, 5, 5 the second pair fails, because they must strictly increase.
        for (index in 0..newReaderDocuments.size - 2) {
            if (newReaderDocuments[index].spineIndex >= newReaderDocuments[index + 1].spineIndex) {
                throw TypedException("Invalid ReaderDocument order. ReaderDocument list must follow the same order as the publication spine.")
            }
        }

        readerDocuments = newReaderDocuments
        viewChannel.sendNotification(
            ViewCommandNotification.SetReaderDocuments(
                newReaderDocuments.map {
                    // The cast throws ClassCastException for any PositionedItem that is not a
                    // ReaderDocument, and this happens after readerDocuments has already been
                    // replaced.
                    val document = it as ReaderDocument
                    // Each document is sent as its publication id paired with its spineIndex as
                    // readerDocumentIndex.
                    ReaderPublicationDocumentIndexes(
                        publicationId = document.readerPublication.publicationId,
                        readerDocumentIndex = document.spineIndex
                    )
                }
            )
        )
    }

}
