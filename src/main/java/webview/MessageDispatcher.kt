/*
 * Carries messages between native code and the page. Outgoing messages get a fresh id and an
 * envelope, which sendEnvelope hands to output or queues until ready; a request also leaves a
 * deferred that the response with the same id settles. Incoming envelopes are routed by type to
 * deferreds, to coroutines of this scope, or to the registry's callbacks, layers, listeners and
 * players. One lock orders sends against both the ready and the crash switch.
 */
package webview

import android.util.Log
import app.channel.InteractorRegistry
import app.console.notification.ConsoleLogType
import app.console.notification.ConsoleNotification
import app.engine.notification.LicenseNotification
import app.messages.search.SearchAgentAnnotationsNotification
import app.nativebridge.NativeBridgeChannelId
import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeBridgeErrorResponse
import app.nativebridge.NativeEnvelopeType
import app.nativebridge.NativeMessage
import app.nativebridge.messages.annotation.AnnotationLayerNotification
import app.reader.notification.ViewNotification
import app.reader.response.TimelineCreateProgressNotification
import app.render.errors.TypedException
import app.resource.handleIncomingRequest
import app.sync.media.SyncMediaNotification
import com.telnetro.readingsystem.base.LicenseManager
import errors.BridgeDestroyedException
import errors.LicenseKeyMissingException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * Both ends of the native bridge. Every interactor sends through it, and every envelope from the
 * page is handed to it on the main thread. Outgoing envelopes are held until the page reports
 * BRIDGE_READY; sends may come from any thread.
 */
class MessageDispatcher(
    private val registry: InteractorRegistry,
    private val output: (NativeBridgeEnvelope) -> Unit,
) : CoroutineScope {

    /**
     * Requests from the page are answered on the main thread; a failed answer does not cancel the
     * others.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Ids start at 1 and are shared by requests and notifications.
     */
    private val nextId = AtomicInteger(0)
    /**
     * Keyed by envelope id; an entry leaves when its response arrives or when the renderer
     * crashes.
     */
    private val pendingRequests = ConcurrentHashMap<Int, CompletableDeferred<NativeMessage>>()

    /**
     * Guarded by itself, together with ready and destroyed.
     */
    private val heldEnvelopes = mutableListOf<NativeBridgeEnvelope>()
    /**
     * False until the page reports BRIDGE_READY; while false, sendEnvelope queues instead of
     * calling output.
     */
    private var ready = false
    /**
     * Set only by onRendererCrashed and never cleared, so after a crash nothing more is sent or
     * registered.
     */
    private var destroyed = false

    internal val randomAccessDataSourceChannel
        get() = registry.randomAccessDataSourceChannel

    val decryptResourceChannel
        get() = registry.readerPublicationChannel

    /**
     * The registry gets this dispatcher mid-construction; every stateful field is declared above
     * this block, so it is initialised if the registry calls back at once. New fields belong above
     * it.
     */
    init {
        registry.setDispatcher(this)
    }

    /**
     * Notifications use the same counter but leave no pending entry; a send then a sendRequest on
     * a fresh dispatcher get ids 1 and 2.
     */
    fun send(message: NativeMessage, channel: NativeBridgeChannelId) {
        sendEnvelope(NativeBridgeEnvelope(nextId.incrementAndGet(), NativeEnvelopeType.NOTIFICATION, message, channel))
    }

    /**
     * The result completes with the reply of the same id, or fails with a TypedException when the
     * page answers with an error, or with BridgeDestroyedException once the renderer has crashed.
     */
    fun sendRequest(message: NativeMessage, channel: NativeBridgeChannelId): Deferred<NativeMessage> {
        // Taken outside the lock, so two threads may queue envelopes out of id order; replies are
        // matched by id, not order.
        val id = nextId.incrementAndGet()
        val response = CompletableDeferred<NativeMessage>()
        // Sharing this lock with onRendererCrashed means a request either fails here at once or is
        // registered before the crash flag and failed there.
        synchronized(heldEnvelopes) {
            if (destroyed) {
                response.completeExceptionally(BridgeDestroyedException())
                return response
            }
            // Registered before the envelope can reach output, so a reply that arrives immediately
            // still finds its entry.
            pendingRequests[id] = response
        }
        sendEnvelope(NativeBridgeEnvelope(id, NativeEnvelopeType.REQUEST, message, channel))
        return response
    }

    fun sendEnvelope(envelope: NativeBridgeEnvelope) {
        synchronized(heldEnvelopes) {
            if (destroyed) return
            if (!ready) {
                heldEnvelopes.add(envelope)
                return
            }
            // Output runs with the lock held and on the sender's thread, so concurrent senders
            // reach it one at a time, in the order they took the lock.
            output(envelope)
        }
    }

    /**
     * Called on the main thread; a response whose id has no pending entry, already settled or
     * failed by a crash, is ignored.
     */
    fun handleEnvelope(envelope: NativeBridgeEnvelope) {
        when (envelope.type) {
            NativeEnvelopeType.BRIDGE_READY -> onBridgeReady()
            NativeEnvelopeType.RESPONSE_SUCCESS -> pendingRequests.remove(envelope.id)?.complete(envelope.data)
            // Error data is cast to NativeBridgeErrorResponse, so an error envelope must carry
            // one; only its message reaches the caller.
            NativeEnvelopeType.RESPONSE_ERROR -> pendingRequests.remove(envelope.id)
                ?.completeExceptionally(TypedException((envelope.data as NativeBridgeErrorResponse).message))
            // Each incoming request gets its own coroutine; once the job is cancelled, one
            // launched here never runs its body.
            NativeEnvelopeType.REQUEST -> launch { handleIncomingRequest(envelope.data, this@MessageDispatcher, envelope.id) }
            NativeEnvelopeType.NOTIFICATION -> handleNotification(envelope.data)
        }
    }

    /**
     * The configuration carrying the licence goes out first, then what was held, in order. Without
     * a licence key nothing is sent, and LicenseKeyMissingException is logged and thrown.
     */
    private fun onBridgeReady() {
        // Read before the lock, so a missing key leaves ready false and every held envelope still
        // queued.
        val credentials = try {
            LicenseManager.credentials
        } catch (e: LicenseKeyMissingException) {
            LicenseManager.logError(e.message ?: "")
            throw e
        }
        synchronized(heldEnvelopes) {
            // Set under the same lock as the flush, so a concurrent sender waits and then goes
            // straight to output after the held envelopes; nothing overtakes them.
            ready = true
            // Runs with ready true and the lock held; monitors are reentrant, so a send from here
            // on this thread goes directly to output, ahead of the held envelopes.
            registry.readingSystemEngineChannel.applyLicenseOptions(credentials)
            heldEnvelopes.forEach(output)
            // Cleared so a repeated BRIDGE_READY resends nothing, though it still applies the
            // licence options again.
            heldEnvelopes.clear()
        }
    }

    /**
     * Every pending request fails with BridgeDestroyedException, and nothing is sent any more.
     */
    fun onRendererCrashed() {
        synchronized(heldEnvelopes) {
            // Set under the lock, so afterwards sendRequest fails at once, sendEnvelope drops, and
            // no request is registered.
            destroyed = true
            heldEnvelopes.clear()
        }
        // Cancels the coroutines answering incoming requests; coroutines launched later never run.
        job.cancel()
        // No entry can be added once destroyed is set, so this sees every waiting request; an
        // already settled deferred is unaffected.
        pendingRequests.values.forEach { it.completeExceptionally(BridgeDestroyedException()) }
        pendingRequests.clear()
    }

    /**
     * A message matching no branch is ignored, as is one whose layer, listener or player is
     * missing from the registry.
     */
    private fun handleNotification(message: NativeMessage) {
        when (message) {
            is ViewNotification -> handleViewNotification(message)
            is AnnotationLayerNotification.ViewAnnotationClickEventNotification ->
                registry.annotationInteractor.layers[message.layerId]?.onViewAnnotationClick(message.viewAnnotationId, message.clickEvent)
            is AnnotationLayerNotification.ViewAnnotationContextMenuEventNotification ->
                registry.annotationInteractor.layers[message.layerId]?.onViewAnnotationContextMenu(message.viewAnnotationId, message.contextMenuEvent)
            is AnnotationLayerNotification.ViewAnnotationInViewNotification ->
                registry.annotationInteractor.layers[message.layerId]?.onViewAnnotationInViewChanged(message.viewAnnotationId, message.inView)
            is TimelineCreateProgressNotification.SyncMediaTimelineCreateProgress ->
                registry.readerPublicationChannel.progressListeners[message.syncMediaTimelineId]?.invoke(message.progress)
            is LicenseNotification.LicenseEventNotification -> registry.readingSystemEngineChannel.licenseEventHandler.onLicenseEvent(message.licenseEvent)
            is SearchAgentAnnotationsNotification.SearchAgentReplaceAnnotationsNotification ->
                registry.readerDocumentSearchChannel.searchAgentListener?.onReplaceAnnotations(message.searchAgentId, message.publicationId, message.readerDocumentIndex, message.searchResults)
            is SearchAgentAnnotationsNotification.SearchAgentRemoveAnnotationsNotification ->
                registry.readerDocumentSearchChannel.searchAgentListener?.onRemoveAnnotations(message.searchAgentId, message.publicationId, message.readerDocumentIndex)
            is SyncMediaNotification -> handleSyncMediaNotification(message)
            is ConsoleNotification -> Log.println(
                when (message.logType) {
                    // ONERROR shares the error level with ERROR, and DEBUG the debug level with
                    // LOG; the text joins only the non-null parts with newlines.
                    ConsoleLogType.ERROR, ConsoleLogType.ONERROR -> Log.ERROR
                    ConsoleLogType.WARN -> Log.WARN
                    ConsoleLogType.INFO -> Log.INFO
                    ConsoleLogType.LOG, ConsoleLogType.DEBUG -> Log.DEBUG
                },
                "TelnetroWebViewConsole",
                listOfNotNull(message.message, message.url, message.stack).joinToString("\n")
            )
        }
    }

    /**
     * A state change reaches the view state first, then each part that the flags mark as changed.
     */
    private fun handleViewNotification(notification: ViewNotification) {
        val view = registry.viewChannel.callbacks
        when (notification) {
            is ViewNotification.ModelStateDataChangedNotification -> {
                val viewData = notification.viewData
                // Example: with only readingPositionChanged set, this call and
                // onReadingPositionChanged run and the rest are skipped; a set flag whose value in
                // viewData is null calls nothing.
                view.onViewStateChanged(viewData)
                // The renderer id has no flag of its own: any non-null id is passed on.
                notification.activeRendererId?.let { view.onActiveRendererIdChanged(it) }
                if (notification.activeTransformChanged) viewData.activeTransform?.let { view.onActiveTransformChanged(it) }
                if (notification.readingPositionChanged) viewData.readingPosition?.let { view.onReadingPositionChanged(it) }
                // The page list is not null-checked, so it is passed whenever its flag is set,
                // even when empty.
                if (notification.visiblePagesChanged) view.onVisiblePagesChanged(viewData.visiblePages)
                if (notification.visibleRangeChanged) viewData.visibleRange?.let { view.onVisibleRangeChanged(it) }
            }
            is ViewNotification.PageProgressionTimelineRecalculatingNotification -> view.onPageProgressionTimelineRecalculating(notification.progress)
            is ViewNotification.PageProgressionTimelineRecalculatedNotification -> view.onPageProgressionTimelineRecalculated(notification.pageProgressionTimeline)
            is ViewNotification.PageProgressionTimelineVisibleRangeChangedNotification -> view.onPageProgressionTimelineVisibleRangeChanged(notification.visibleRange)
            is ViewNotification.NavigationStartedEventNotification -> view.onNavigationStarted(notification.navigationStartedEvent)
            is ViewNotification.NavigationEndedEventNotification -> view.onNavigationEnded(notification.navigationEndedEvent)
            is ViewNotification.NavigationIntentNotification -> view.onNavigationIntent(notification.navigationIntentEvent)
            is ViewNotification.SelectionChangedNotification -> view.onSelectionChanged(notification.selectionChangedEvent)
            is ViewNotification.MouseEngineEventNotification -> view.onMouseEvent(notification.mouseEngineEvent)
            is ViewNotification.PointerEngineEventNotification -> view.onPointerEvent(notification.pointerEngineEvent)
            is ViewNotification.KeyboardEngineEventNotification -> view.onKeyboardEvent(notification.event)
            is ViewNotification.ActiveGestureTypeChangedNotification -> view.onActiveGestureTypeChanged(notification.event)
            is ViewNotification.MediaElementEventNotification -> view.onMediaElementEvent(notification.event)
            is ViewNotification.RendererScrollEventNotification -> view.onRendererScrollEvent(notification.eventType)
            is ViewNotification.RendererScrollEndedEventNotification -> view.onRendererScrollEnded(notification.event)
        }
    }

    /**
     * Player events update the player's state and reach its listeners. A play or pause event older
     * than the player's last own play or pause is stale and dropped.
     */
    private fun handleSyncMediaNotification(notification: SyncMediaNotification) {
        // Each branch looks the player up by id, and an event for an unknown player is dropped.
        when (notification) {
            is SyncMediaNotification.SyncMediaReadyNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    ready = true
                    listeners.forEach { it.onReady() }
                }
            is SyncMediaNotification.SyncMediaPlayEventNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    // Example: a paused player holding counter 3 drops a play event with counter
                    // 2, while 3 or 4 clears paused and notifies once; while playing, nothing
                    // happens.
                    if (notification.pausedStateCounter >= pausedStateCounter && paused) {
                        paused = false
                        listeners.forEach { it.onPlaying() }
                    }
                }
            is SyncMediaNotification.SyncMediaPausedEventNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    // Mirror of the play branch: only a current event that finds the player
                    // playing pauses it.
                    if (notification.pausedStateCounter >= pausedStateCounter && !paused) {
                        paused = true
                        listeners.forEach { it.onPaused() }
                    }
                }
            is SyncMediaNotification.SyncMediaTimelinePositionChangedNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    // Stored before listeners run; they also get it as an argument together with
                    // the approximate elapsed time.
                    position = notification.event.syncMediaTimelinePosition
                    listeners.forEach { it.onPositionChanged(position, notification.event.approximateElapsedTimeMs) }
                }
            is SyncMediaNotification.SyncMediaSeekingNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    seeking = true
                    listeners.forEach { it.onSeeking(notification.event) }
                }
            is SyncMediaNotification.SyncMediaSeekedNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    seeking = false
                    listeners.forEach { it.onSeeked(notification.event) }
                }
            is SyncMediaNotification.SyncMediaWaitingNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.run {
                    // True while either wait flag is set; an event with both false clears it yet
                    // still reaches onWaiting.
                    buffering = notification.event.waitingForMediaObjectRenderers || notification.event.waitingForReaderViewSynchronization
                    listeners.forEach { it.onWaiting(notification.event) }
                }
            is SyncMediaNotification.SyncMediaSegmentActiveNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.listeners?.forEach { it.onSegmentActive(notification.event) }
            is SyncMediaNotification.SyncMediaErrorNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.listeners?.forEach { it.onError(notification.event) }
            is SyncMediaNotification.SyncMediaSegmentDurationChangedNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.listeners?.forEach { it.onSegmentDurationChanged(notification.event) }
            is SyncMediaNotification.SyncMediaReaderViewSynchronizationStateChangedNotification ->
                registry.syncMediaTimelineInteractor.getSyncMediaItem(notification.playerId)?.listeners?.forEach { it.onSynchronizationStateChanged(notification.state) }
        }
    }
}
