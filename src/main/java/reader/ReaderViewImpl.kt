package reader

import app.cache.Result
import app.cache.convertToCallbacks
import app.channel.AnnotationInteractor
import app.channel.BridgeCallbacks
import app.channel.ViewChannel
import app.config.DefaultReaderOptions
import app.locator.SimpleLocatorData
import app.nativebridge.messages.annotation.AnnotationLayerNotification2
import app.reader.callbacks.ActionListener
import app.reader.callbacks.ChangeListener
import app.reader.callbacks.ContentEventListener
import app.reader.callbacks.ContentListener
import app.reader.callbacks.DataListener
import app.reader.callbacks.ElementListener
import app.reader.callbacks.ErrorListener
import app.reader.callbacks.FlagListener
import app.reader.callbacks.LifecycleListener
import app.reader.callbacks.LinkListener
import app.reader.callbacks.PairEventListener
import app.reader.callbacks.ResultListener
import app.reader.callbacks.ScaleListener
import app.reader.callbacks.StateListener
import app.reader.callbacks.StyleListener
import app.reader.callbacks.ValueListener
import app.reader.notification.ReaderPublicationDocumentIndexes
import app.reader.notification.RendererScrollEventType
import app.reader.notification.ViewNotification2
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

class ReaderViewImpl(
    private val viewChannel: ViewChannel,
    private val annotationLayerChannel: AnnotationInteractor,
    private val readingSystemEngine: ReadingSystemApi,
) : ReaderNavigator, BridgeCallbacks, CoroutineScope {

    // player
    private var player: MediaPlaybackControl? = null
    private var timelineSnapshot: PageProgressionTimelineImpl? = null

    // Renderer logic
    private var activeRenderer: RendererConfig? = null
    private var responsive: Boolean = true
    private var navigationTarget: NavigationAction? = null

    private var activeGesture: ReaderViewGestureType? = null

    private var renderers: MutableMap<Int, RendererConfig> = mutableMapOf()
    private var annotationLayerMap: HashMap<Int, AnnotationLayer> = hashMapOf()

    // view data
    private var viewData: ReaderViewStateData =
        DefaultReaderOptions.createDefaultOptions()
    /**
     * Every assignment sends SetViewOptions, even when the new options equal the current ones.
     */
    private var options: ReaderViewOptions by Delegates.observable(ReaderViewOptions()) { _, _, newValue ->
        viewChannel.sendNotification(ViewNotification2.SetViewOptions(newValue))
    }
    /**
     * Vetoable is used so the notification goes out only on a real change; assigning the same
     * value is rejected and sends nothing.
     */
    private var refreshOnResizeEnabled: Boolean by Delegates.vetoable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewNotification2.SetRefreshOnResizeEnabled(newValue))
            return@vetoable true
        }

        return@vetoable false
    }

    private val gestureTypes: MutableList<ReaderViewGestureType> =
        ReaderViewGestureType.values().toMutableList()

    private var readerDocuments: List<PositionedItem> = listOf()
    /**
     * Notifies only when the flag actually flips; setting the same value is a no-op on the
     * channel.
     */
    private var contentSelectionEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewNotification2.SetContentSelectionEnabled(newValue))
        }
    }
    private var scriptedContentDocumentEventHandlersEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            viewChannel.sendNotification(ViewNotification2.SetContentDocumentEventHandlersEnabled(newValue))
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


    private val rendererListeners = mutableListOf<PairEventListener>()
    private val gestureListeners = mutableListOf<ContentEventListener>()
    private val readingPositionListeners = mutableListOf<LinkListener>()
    private val mouseListeners = mutableListOf<ChangeListener>()
    private val pointerListeners = mutableListOf<StyleListener>()
    private val timelineListeners = mutableListOf<ScaleListener>()
    private val selectionListeners = mutableListOf<ErrorListener>()
    private val navigationIntentListeners = mutableListOf<DataListener>()
    private val viewListeners = mutableListOf<FlagListener>()
    private val navigationListeners = mutableListOf<ResultListener>()
    private val transformListeners = mutableListOf<StateListener>()
    private val viewStateListeners = mutableListOf<ActionListener>()
    private val visiblePagesListeners = mutableListOf<ContentListener>()
    private val mediaListeners = mutableListOf<ElementListener>()
    private val keyListeners = mutableListOf<ValueListener>()
    private val scrollListeners = mutableListOf<LifecycleListener>()

    init {
        // Registers this instance for callbacks during construction, so callbacks may arrive
        // before the rest of the constructor finishes.
        viewChannel.interactor = this
        transformManagerAlias = transformManager
    }

    override fun addPageProgressionTimelineListener(
        listener: ScaleListener,
    ) {
        timelineListeners.add(listener)
    }

    /**
     * A new snapshot is built and handed to listeners before it is stored; onStyleEvent later
     * updates this same instance.
     */
    override fun onAudioEvent(data: PageProgressionTimelineData) {
        val state = PageProgressionTimelineImpl(data, viewChannel)
        timelineListeners.forEach { it.onZoomOut(state) }
        timelineSnapshot = state
    }

    override fun onBookmarkEvent(event: KeyboardEngineEventData) {
        // The type check is inside the loop, so any type other than KEYDOWN or KEYUP is skipped
        // for every listener.
        keyListeners.forEach { listener ->
            if (event.type == EngineEventType.KEYDOWN) {
                listener.onValueSet(event)
            } else if (event.type == EngineEventType.KEYUP) {
                listener.onValueChanged(event)
            }
        }
    }

    override val annotationLayers: List<AnnotationFactory>
        get() = this.annotationLayerMap.values.toList()

    override fun onContentEvent(event: RendererScrollEngineEventData) {
        scrollListeners.forEach {
            it.onLoad(event)
        }
    }

    override fun addClickListener(
        listener: ChangeListener,
    ) {
        mouseListeners.add(listener)
    }

    override fun previous(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        this.convertToCallbacks(this::previous, onSuccess, onError)
    }

    /**
     * The old state is kept so that each flag fires listeners only on a transition, not on every
     * update.
     */
    override fun onDocumentEvent(viewData: ReaderViewStateData) {
        // view state
        val oldViewData = this.viewData
        this.viewData = viewData
        if (oldViewData.canPerformNext != viewData.canPerformNext) {
            viewListeners.forEach { it.onFlagThree(viewData.canPerformNext) }
        }
        if (oldViewData.canPerformPrevious != viewData.canPerformPrevious) {
            viewListeners.forEach { it.onFlagOne(viewData.canPerformPrevious) }
        }
        if (oldViewData.canPerformGoTo != viewData.canPerformGoTo) {
            viewListeners.forEach { it.onFlagTwo(viewData.canPerformGoTo) }
        }
        // Each rendering flag has a separate rising and falling branch, so listeners receive
        // exactly one call per transition.
        if (!oldViewData.offscreenContentRendering && viewData.offscreenContentRendering) {
            viewStateListeners.forEach { it.onStop() }
        }
        if (oldViewData.offscreenContentRendering && !viewData.offscreenContentRendering) {
            viewStateListeners.forEach { it.onPause() }
        }
        if (!oldViewData.visibleContentRendering && viewData.visibleContentRendering) {
            viewStateListeners.forEach { it.onStart() }
        }
        if (oldViewData.visibleContentRendering && !viewData.visibleContentRendering) {
            viewStateListeners.forEach { it.onResume() }
        }

        // services
        this.transformManager.canTransform = viewData.canTransform
        this.transformManager.activeTransform = viewData.activeTransform
    }


    override fun next(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        this.convertToCallbacks(this::next, onSuccess, onError)
    }

    /**
     * Disables rendering of all renderer instances
     * or specifies which renderer instance should be rendered.
     * Set to null in order to disable all rendering.
     */
    override fun setActiveRenderer(readerContentRenderer: RendererConfig?) {
        val activeRenderer = this.activeRenderer
        if (readerContentRenderer != null) {
            // A non-null renderer must have been registered through addRenderer first; null is
            // always allowed and means no renderer.
            if (!this.renderers.containsKey(readerContentRenderer.instanceId)) {
                throw IllegalArgumentException("New renderer was not added to the this reader view instance!")
            }
        }
        // Responsive mode is switched off before the active renderer changes, so onIndexChanged
        // ignores renderer switches until setResponsive(true) is called.
        responsive = false
        // Listeners fire and the channel is told only when the instance id differs; passing the
        // current renderer, or null when none is active, changes nothing beyond leaving
        // responsive mode.
        if (activeRenderer?.instanceId != readerContentRenderer?.instanceId) {
            viewChannel.sendNotification(ViewNotification2.SetActiveRenderer(readerContentRenderer?.instanceId))

            // Emit all listeners
            rendererListeners.forEach { it.onPair(activeRenderer, readerContentRenderer) }
            this.activeRenderer = readerContentRenderer
        }
    }

    override fun onHighlightEvent(eventType: RendererScrollEventType) {
        scrollListeners.forEach {
            when (eventType) {
                RendererScrollEventType.RENDERER_SCROLL_CANCELED -> it.onOpen()
                RendererScrollEventType.RENDERER_SCROLL_STARTED -> it.onClose()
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

        this.annotationLayerMap.remove(readerViewAnnotationLayer.layerId)
        viewChannel.sendNotification(
            ViewNotification2.DestroyAnnotationLayer(
                readerViewAnnotationLayer.layerId
            )
        )

        if (this.annotationLayerChannel.annotations.containsKey(readerViewAnnotationLayer.layerId)) {
            annotationLayerChannel.annotations.remove(readerViewAnnotationLayer.layerId)
        }

        // Hidden first and then emptied, so the channel sees the layer become invisible before its
        // annotations are removed and it is marked destroyed.
        if (!readerViewAnnotationLayer.destroyed && readerViewAnnotationLayer.visible) {
            readerViewAnnotationLayer.visible = false
            readerViewAnnotationLayer.channel.sendNotification(
                AnnotationLayerNotification2.SetVisibleNotification(
                    readerViewAnnotationLayer.layerId, false
                )
            )
        }

        readerViewAnnotationLayer.removeAllAnnotations()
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
        // Adding a renderer that is already registered is silently ignored. A renderer that is not
        // registered but already has a change listener is rejected, since it belongs to another
        // view.
        if (!this.renderers.containsKey(readerContentRenderer.instanceId)) {
            if (readerContentRenderer.rendererChangeListener != null) {
                throw IllegalArgumentException("Renderer was already added to ReaderView!")
            }

            viewChannel.sendNotification(ViewNotification2.AddRenderer(readerContentRenderer.createState(), mediaQueryRule))

            // Registered before the change listener is installed, so a later addRenderer call with
            // this instance hits the containsKey guard instead of the listener check.
            this.renderers[readerContentRenderer.instanceId] = readerContentRenderer

            readerContentRenderer.rendererChangeListener = { rendererConfiguration ->
                viewChannel.sendNotification(
                    ViewNotification2.SetRendererOptions(rendererConfiguration)
                )
            }
        }
    }

    override fun onMediaEvent(event: PublicationMediaElementEngineEventData) {
        mediaListeners.forEach {
            when (event.type) {
                EngineEventType.MEDIA_ELEMENT_CURRENT_TIME_CHANGED -> it.onElementShow(event)
                EngineEventType.MEDIA_ELEMENT_INSIDE_VISIBLE_PAGES -> it.onElementFocus(event)
                EngineEventType.MEDIA_ELEMENT_OUTSIDE_VISIBLE_PAGES -> it.onElementStart(event)
                EngineEventType.MEDIA_ELEMENT_PAUSED -> it.onElementHide(event)
                EngineEventType.MEDIA_ELEMENT_PLAY -> it.onElementDelete(event)
                EngineEventType.MEDIA_ELEMENT_READY -> it.onElementInsert(event)
                EngineEventType.MEDIA_ELEMENT_SEEKED -> it.onElementBlur(event)
                EngineEventType.MEDIA_ELEMENT_WAITING -> it.onElementEnd(event)
                else -> {}
            }
        }
    }


    /**
     * Each read of this property creates, registers and announces a new annotation layer; it is
     * not a cached value.
     */
    override val newAnnotationLayer: AnnotationFactory
        get() {
            val layer = AnnotationLayer(this.annotationLayerChannel)
            this.viewChannel.sendNotification(
                ViewNotification2.CreateAnnotationLayer(layer.layerId)
            )
            this.annotationLayerMap[layer.layerId] = layer
            // The layer is registered with both the view map and the annotation channel so that
            // destroyAnnotationLayer can clear both.
            annotationLayerChannel.annotations[layer.layerId] = layer

            return layer
        }


    override fun onAnnotationEvent(activeGestureEvent: ActiveGestureTypeChangedEngineEvent) {
        this.activeGesture = activeGestureEvent.newGestureType
        gestureListeners.forEach { it.onContentEvent(activeGestureEvent) }
    }


    /**
     * Requests focus on the reading position described by the options
     * and wraps the outcome in a Result.
     */
    suspend fun focusOnReadingPosition(options: FocusOnReadingPositionOptions): Result<Unit> {
        // Every Throwable, including coroutine cancellation, is wrapped into a Result.Failure
        // rather than rethrown.
        return try {
            viewChannel.bridgeInput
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
            viewChannel.bridgeInput
                .sendRequest(ViewRequest.GoToStartRequest(), viewChannel.type)
                .await()

            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }


    suspend fun next(): Result<Unit> {
        return try {
            viewChannel.bridgeInput
                .sendRequest(ViewRequest.NextRequest(), viewChannel.type)
                .await()
            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }


    suspend fun previous(): Result<Unit> {
        return try {
            viewChannel.bridgeInput
                .sendRequest(ViewRequest.PreviousRequest(), viewChannel.type)
                .await()
            Result.Success(Unit)
        } catch (err: Throwable) {
            Result.Failure(err.wrap())
        }
    }

    override fun onLayoutEvent(navigationEndedEvent: NavigationEndedEngineEventData) {
        // The pending navigation target is cleared before listeners run, so a listener sees no
        // target in progress.
        this.navigationTarget = null
        navigationListeners.forEach { it.onResult(navigationEndedEvent) }
    }

    override fun onPageEvent(readingPosition: SimpleLocatorData) {
        readingPositionListeners.forEach { it.onLinkActivated(readingPosition) }
    }

    override fun onPageChanged(readingPosition: SimpleLocatorData) {
        visiblePagesListeners.forEach { it.onContentLoaded(readingPosition) }
    }

    override fun onSearchEvent(transformData: TransformData) {
        transformListeners.forEach { it.onState(transformData) }
    }

    /**
     * Switches are reported only in responsive mode and only for known ids that differ
     * from the current renderer.
     */
    override fun onIndexChanged(rendererId: Int) {
        // emit the renderer change in responsive mode
        if (responsive) {
            val renderer = this.renderers[rendererId]
            if (renderer != null && activeRenderer != renderer) {
                rendererListeners.forEach { it.onPair(activeRenderer, renderer) }
                activeRenderer = renderer
            }
        }
    }

    /**
     * Registered listeners take over all navigation intents. Only when none are registered is an
     * internal navigation followed automatically, and an external one is then ignored.
     */
    override fun onNavigationEvent(navigationIntentEvent: NavigationIntentEngineEventData) {
        // Emit all listeners
        if (this.navigationIntentListeners.isNotEmpty()) {
            navigationIntentListeners.forEach { it.onData(navigationIntentEvent) }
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

    override fun onPlaybackEvent(navigationStartedEvent: NavigationStartedEngineEventData) {
        this.navigationTarget = navigationStartedEvent.navigationAction
        this.navigationListeners.forEach { it.onOutcome(navigationStartedEvent) }
    }

    /**
     * This is a getter, not a Job-backed context, so coroutines launched here are never cancelled
     * together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun onProgressChanged(progress: Double) {
        // A progress change makes the stored snapshot stale, so it is dropped before listeners are
        // notified.
        this.timelineSnapshot = null
        timelineListeners.forEach { it.onScaleChanged(progress) }
    }

    override fun onTocChanged(visiblePages: List<VisiblePageData>) {
        this.visiblePagesListeners.forEach { it.onContentsChanged(visiblePages) }
    }

    override fun clearContentSelection() {
        viewChannel.sendNotification(ViewNotification2.ClearContentSelection())
    }

    override fun onTextEvent(mouseEngineEvent: MouseEngineEvent) {

        when (mouseEngineEvent.type) {
            EngineEventType.CLICK -> mouseListeners.forEach { it.onChange(mouseEngineEvent) }
            else -> {}
        }
    }

    override fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        this.convertToCallbacks({ this.goTo(locator) }, onSuccess, onError)
    }

    override fun addNavigationListener(listener: ResultListener) {
        navigationListeners.add(listener)
    }


    override fun addReadingPositionListener(listener: LinkListener) {
        readingPositionListeners.add(listener)
    }

    /**
     * Returns the loaded reader documents.
     */
    override fun getReaderDocuments(): List<PositionedItem> {
        return this.readerDocuments
    }

    override fun addSelectionListener(
        listener: ErrorListener,
    ) {
        selectionListeners.add(listener)
    }

    override fun setViewOptions(newOptions: ReaderViewOptions) {
        options = newOptions
    }

    override fun goToStart(onSuccess: () -> Unit, onError: (TypedException) -> Unit) {
        this.convertToCallbacks(this::goToStart, onSuccess, onError)
    }

    override fun setSyncMediaPlayer(mediaPlayer: MediaPlaybackControl?) {
        // Only MediaSyncTimeline players are accepted; null is allowed and detaches the player,
        // sending a null id.
        if (mediaPlayer != null && mediaPlayer !is MediaSyncTimeline) {
            throw IllegalArgumentException("this player instance was not created by Telnetro ReadingSystemEngine")
        }

        this.player = mediaPlayer
        viewChannel.sendNotification(ViewNotification2.SetSyncMediaPlayer((mediaPlayer as? MediaSyncTimeline?)?.id))
    }

    override fun setResponsive(enabled: Boolean) {
        // Repeated calls with the current value send nothing.
        if (responsive == enabled) {
            return
        }

        if (enabled) {
            viewChannel.sendNotification(ViewNotification2.SetResponsive())
        } else {
            // On disable the current active renderer id, which may be null, is sent again rather
            // than a dedicated disable message.
            viewChannel.sendNotification(ViewNotification2.SetActiveRenderer(this.activeRenderer?.instanceId))
        }

        responsive = enabled
    }

    override fun onTimelineEvent(selectionChangedEvent: SelectionChangedEngineEventData) {
        selectionListeners.forEach { it.onErrorRaised(selectionChangedEvent) }
    }

    override fun getViewOptions(): ReaderViewOptions {
        return this.options
    }


    override fun onSpeechEvent(pointerEngineEvent: PointerEngineEventData) {
        when (pointerEngineEvent.type) {
            EngineEventType.POINTERDOWN -> pointerListeners.forEach {
                it.onStyleUpdated(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERMOVE -> pointerListeners.forEach {
                it.onStyleApplied(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERUP -> pointerListeners.forEach {
                it.onStyleRemoved(
                    pointerEngineEvent
                )
            }
            EngineEventType.POINTERCANCEL -> pointerListeners.forEach {
                it.onStyleReset(
                    pointerEngineEvent
                )
            }
            else -> {}
        }
    }

    /**
     * Range updates are applied only while a snapshot exists; once onProgressChanged clears it,
     * they are dropped until the next onAudioEvent.
     */
    override fun onStyleEvent(rangeData: PageProgressionTimelineRangeData) {
        this.timelineSnapshot?.let { state ->
            state.pageData = state.pageData.copy(visibleTimelineRange = rangeData)
            timelineListeners.forEach { it.onZoomIn(state) }
        }

    }

    override fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit,
    ) {
        this.convertToCallbacks({ this.focusOnReadingPosition(options) }, onSuccess, onError)
    }

    override fun setReaderDocuments(newReaderDocuments: List<PositionedItem>) {
        val loadedPublications = readingSystemEngine.getPublications()
        // Every document's publication must already be in this engine's loaded set; an empty list
        // passes this check and the next one.
        if (!loadedPublications.containsAll(newReaderDocuments.map { it.publication })) {
            throw TypedException("Cannot load readerDocuments from another ReadingSystemEngine instance.")
        }

        if (newReaderDocuments.isNotEmpty()) {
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
            ViewNotification2.SetReaderDocuments(
                newReaderDocuments.map {
                    // The cast throws ClassCastException for any PositionedItem that is not a
                    // ReaderDocument, and this happens after readerDocuments has already been
                    // replaced.
                    val document = it as ReaderDocument
                    ReaderPublicationDocumentIndexes(
                        publicationId = document.readerPublication.publicationId,
                        readerDocumentIndex = document.spineIndex
                    )
                }
            )
        )
    }

}
