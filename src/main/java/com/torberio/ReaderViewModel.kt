/*
 * Drives a reader screen on top of the reading engine. loadPublication opens an EPUB or PDF, and
 * applyPublication then registers five renderers, restores the saved position, loads navigation
 * data and starts media-overlay playback when the publication offers it. bindView stores the
 * screen bindings and registers the selection, timeline, click, position, navigation and license
 * listeners that feed pageInfo, navigationData and the two event streams. State shared between
 * callbacks lives in nullable fields: the current publication, the latest timeline, the selection
 * locator, the player and the highlight layer. The methods that read these fields return or skip
 * while they are null.
 */
package com.torberio

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torberio.databinding.ReaderBinding
import com.torberio.databinding.BottomSheetBinding
import com.torberio.databinding.SearchSheetBinding
import com.torberio.preferences.ReaderRepository
import com.telnetro.readingsystem.base.DefaultFontFamily
import com.telnetro.readingsystem.base.NavigationCollectionType
import com.telnetro.readingsystem.base.PublicationStylePalette
import com.telnetro.readingsystem.base.SyncMediaSegmentActiveEngineEventData
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaSegmentDurationChangedEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.ReaderPositionController
import com.telnetro.readingsystem.base.ReadingSessionOptions
import com.telnetro.readingsystem.base.PublicationHandle
import com.telnetro.readingsystem.base.ReadingSystemApi
import com.telnetro.readingsystem.base.ReaderPublicationClipboardOptions
import com.telnetro.readingsystem.base.RendererConfig
import com.telnetro.readingsystem.base.SyncMediaTimelinePositionData
import com.telnetro.readingsystem.base.ReaderPublicationNavigationData
import com.telnetro.readingsystem.base.PageProgressionTimelineType
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.telnetro.readingsystem.base.SyncMediaWaitingEngineEventData
import com.telnetro.readingsystem.base.SyncMediaEngineEventData
import com.telnetro.readingsystem.base.ReadingSessionConfig
import com.telnetro.readingsystem.base.ReaderNavigator
import com.telnetro.readingsystem.base.PositionProvider
import com.telnetro.readingsystem.base.SyncMediaErrorEngineEventData
import com.telnetro.readingsystem.base.AnnotationFactory
import com.telnetro.readingsystem.base.SyncMediaFormat
import com.telnetro.readingsystem.base.ReaderViewAnnotationLayerOptions
import com.telnetro.readingsystem.base.ReaderViewAnnotationOptions
import com.telnetro.readingsystem.base.MediaOverlaySyncMediaTimelineFactory
import com.telnetro.readingsystem.base.ReadingSessionSourceBase
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.MediaPlaybackControl
import com.telnetro.readingsystem.base.FocusOnReadingPositionOptions
import com.telnetro.readingsystem.base.PublicationStyleFontDefaults
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.PublicationStyleFontSet
import com.telnetro.readingsystem.base.SyncMediaReaderViewSynchronizationStateData
import com.telnetro.readingsystem.base.MouseEngineEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.cache.ByteSource
import app.cache.resource.MediaTypeCategory
import app.contentdocument.ContentDocumentLayout
import app.contentdocument.PublicationFormat
import app.document.model.Length
import app.document.model.LengthUnit
import app.document.model.RectMargins
import app.layout.penalty.EpubReaderPublicationOptions
import app.locator.SimpleLocatorData
import app.publication.pdf.PdfPublicationOptions
import app.reader.callbacks.ClickListener
import app.reader.callbacks.SelectionChangedListener
import app.reader.callbacks.LicenseEventListener
import app.reader.callbacks.ReadingPositionListener
import app.reader.callbacks.SyncMediaPlayerListener
import app.reader.callbacks.NavigationEventListener
import app.reader.callbacks.PageProgressionTimelineListener
import app.reader.flipbook.FlipBookRendererOptions
import app.reader.flipbook.StackRendererOptions
import app.reader.flipbook.SingleDocumentScrollRendererOptions
import app.reader.flipbook.SinglePageSwipeRendererOptions
import app.reader.flipbook.SpreadSwipeRendererOptions
import app.reader.options.PdfReaderPublicationOptions
import app.render.errors.TypedException
import app.search.api.SearchResultsLoader
import app.search.api.TextSearchApi
import com.hadilq.liveevent.LiveEvent
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Connects the reading engine to the reader screen. It publishes page state, navigation data, tapped
 * image bytes and error text as LiveData. readingSystemEngine must be assigned before bindView or
 * any call that goes through getNavigator(), or the lateinit access throws.
 */
class ReaderViewModel(private val sharedPreferencesManager: ReaderRepository) : ViewModel() {
    /**
     * Every navigator, search and load call reaches the engine through this field. getNavigator
     * asks it for the reader view again on each call instead of caching the result.
     */
    lateinit var readingSystemEngine: ReadingSystemApi

    /**
     * Stays null until applyPublication finishes issuing its restore call. Until then,
     * loadNavigationData, handleMouseEvent and loadTocForLocator do nothing.
     */
    private var currentPublication: PublicationHandle? = null
    /**
     * Written only by selectionListener and read by toggleHighlight. It holds the locator of the
     * current non-blank text selection.
     */
    private var currentLocator: SimpleLocatorData? = null

    /**
     * Replaced on every timeline event. goToPage and updatePageNumber return early until the first
     * event has arrived.
     */
    private var timeline: ReaderPositionController? = null
    /**
     * The annotation layer created in configureReaderEngine. toggleHighlight adds and removes
     * highlights in it, and clearDecorations skips it by identity, so highlights survive a new
     * search.
     */
    private var decorations: AnnotationFactory? = null
    /**
     * Assigned only when the publication offers an EPUB media overlay. togglePlayback and the two
     * seek methods do nothing while it is null.
     */
    private var mediaPlayer: MediaPlaybackControl? = null
    /**
     * Asked on each finished navigation to decide whether focus moves to the reading position.
     */
    private var accessibilityCheck: (() -> Boolean)? = null

    /**
     * The six lateinit fields below are all assigned in bindView and read by toolbarToggleListener
     * when it shows or hides the screen chrome.
     */
    private lateinit var viewBinding: ReaderBinding
    private lateinit var toolbar: AppBarLayout
    private lateinit var bottomSheet: BottomSheetBinding
    private lateinit var searchBottomSheet: SearchSheetBinding
    private lateinit var optionBottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var searchBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Starts from a default ReaderViewState, so every update copies an existing state and changes
     * only the fields that event concerns.
     */
    private val pageInfo = MutableLiveData(ReaderViewState())
    /**
     * Holds the image bytes fetched after a tap on an image. LiveEvent is used so that each value
     * is delivered as a one-time event rather than replayed to every new observer.
     */
    private val coverImageData = LiveEvent<ByteArray>()
    /**
     * Collects error and license texts from all sources: loading, fetching, navigation items,
     * license events and the media player.
     */
    private val errorMessages = LiveEvent<String>()

    /**
     * These two fields are read-only views of the two event streams. Only getErrorMessages exposes
     * one of them.
     */
    private val coverImage: LiveData<ByteArray> = coverImageData
    private val errorMessage: LiveData<String> = errorMessages
    /**
     * Has no value until loadNavigationData succeeds for the current publication.
     */
    private val navigationData = MutableLiveData<ReaderPublicationNavigationData>()

    /**
     * Holds the annotations created by toggleHighlight. An entry is found again by comparing its
     * locator with the selection locator.
     */
    private val highlights = mutableListOf<PositionProvider>()
    /**
     * Holds the renderer configs in registration order. selectRenderer uses a position in this
     * list as its index.
     */
    private val rendererConfigs = mutableListOf<RendererConfig>()

    /**
     * This object is passed as the success callback of focusOnReadingPosition and only writes a
     * log line.
     */
    private object FocusSucceededAction: () -> Unit {
        override fun invoke() {
            Log.i("", "focusOnReadingPosition succeeded")
        }
    }

    /**
     * This object is passed as the failure callback of focusOnReadingPosition. It logs the failure
     * and ignores the error details.
     */
    private object FocusFailedAction: (TypedException) -> Unit {
        override fun invoke(error: TypedException) {
            Log.i("", "focusOnReadingPosition failed")
        }
    }

    /**
     * This object is the completion callback for navigateTo and does nothing.
     */
    private object NavigateDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * goToPage uses this object after a page locator has been resolved. The jump's completion
     * itself is not observed.
     */
    private object PageJumpDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * This object lets goToPage drop a failed page-to-locator lookup without any message.
     */
    private object IgnoreErrorAction: (TypedException) -> Unit {
        override fun invoke(error: TypedException) {}
    }

    private object NextPageDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * This object is passed to goToStart when restoring a saved position fails in
     * applyPublication.
     */
    private object FallbackStartDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * This object is passed to goToStart when no saved position exists for the opened publication.
     */
    private object StartDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * This object is the only error callback here that logs the error, and it is used when
     * creating the media-overlay timeline fails.
     */
    private object LogErrorAction: (TypedException) -> Unit {
        override fun invoke(error: TypedException) {
            Log.e("", error.toString())
        }
    }

    /**
     * This object is the completion callback for goToPreviousPage, matching NextPageDoneAction.
     */
    private object PreviousPageDoneAction: () -> Unit {
        override fun invoke() {}
    }

    /**
     * Fetches the navigation data of the current publication. On success it replaces
     * navigationData; on failure it posts the error's message, which can be null.
     */
    private fun loadNavigationData() {
        currentPublication?.fetchPublicationNavigation(
            { navigationData.value = it },
            { errorMessages.value = it?.message }
        )
    }

    /**
     * Each tap on the reader uses toolbar.isShown to choose between hiding and showing the toolbar
     * and both sheets. Hiding also collapses both sheet behaviors. The event is then passed to
     * handleMouseEvent in either branch, so a tap on an image toggles the chrome and also loads
     * the image bytes.
     */
    private val toolbarToggleListener = object : ClickListener {
        override fun onClick(event: MouseEngineEvent) {
            println("onClickonClickonClickonClickonClickonClick")
            if (toolbar.isShown){
                println("View.GONE")
                toolbar.visibility = View.GONE
                bottomSheet.bottomSheetLayout.visibility = View.GONE
                searchBottomSheet.searchBottomSheetLayout.visibility = View.GONE
                collapseBottomSheet(searchBottomSheetBehavior)
                collapseBottomSheet(optionBottomSheetBehavior)
            } else{
                println("View.VISIBLE")
                toolbar.visibility = View.VISIBLE
                bottomSheet.bottomSheetLayout.visibility = View.VISIBLE
                searchBottomSheet.searchBottomSheetLayout.visibility = View.VISIBLE
            }
            handleMouseEvent(event)
        }
    }

    /**
     * A finished navigation triggers focusReadingPosition with its default options. A started
     * navigation is ignored.
     */
    private val navigationListener = object : NavigationEventListener {
        override fun onNavigationEnded(event: NavigationEndedEngineEventData) {
            focusReadingPosition()
        }

        override fun onNavigationStarted(event: NavigationStartedEngineEventData) {

        }

    }

    /**
     * This listener is registered on the engine, not the navigator, in bindView. A license event
     * with a null reason posts nothing.
     */
    private val licenseListener = object : LicenseEventListener {
        override fun onReadingSessionPending(licenseEvent: LicenseEngineEventData) {
            // All five license callbacks forward only a non-null reason to errorMessages.
            licenseEvent.reason?.let { errorMessages.value = it }
        }

        override fun onReadingSessionOffline(licenseEvent: LicenseEngineEventData) {
            licenseEvent.reason?.let { errorMessages.value = it }
        }

        override fun onReadingSessionContinued(licenseEvent: LicenseEngineEventData) {
            licenseEvent.reason?.let { errorMessages.value = it }
        }

        override fun onReadingSessionStarted(licenseEvent: LicenseEngineEventData) {
            licenseEvent.reason?.let { errorMessages.value = it }
        }

        override fun onReadingSessionBlocked(licenseEvent: LicenseEngineEventData) {
            licenseEvent.reason?.let { errorMessages.value = it }
        }

    }

    /**
     * Both a range change and a full recalculation store the new controller before the page label
     * is refreshed. Recalculation progress is ignored.
     */
    private val timelineListener = object : PageProgressionTimelineListener {
        override fun onTimelineVisibleRangeChanged(timeline: ReaderPositionController) {
            this@ReaderViewModel.timeline = timeline
            updatePageNumber()
        }

        override fun onTimelineRecalculated(timeline: ReaderPositionController) {
            this@ReaderViewModel.timeline = timeline
            updatePageNumber()
        }

        override fun onTimelineRecalculating(progress: Double) {}

    }

    /**
     * Each new reading position is saved to the repository first. applyPublication reads it back
     * when a publication opens. The TOC sections for that position are then reloaded.
     */
    private val locatorChangeListener = object: ReadingPositionListener {
        override fun onReadingPositionChanged(locator: SimpleLocatorData) {
            if (locator != null) {
                sharedPreferencesManager.saveReadingPosition(locator)
                loadTocForLocator(locator)
            }
        }

    }

    private val selectionListener = object : SelectionChangedListener {
        override fun onSelectionChanged(eventData: SelectionChangedEngineEventData) {
            // The selection locator is kept only when the selection text is non-null and not
            // blank. An empty or blank text clears currentLocator, which turns
            // annotationButtonEnabled off and makes toggleHighlight do nothing.
            currentLocator = eventData.selectionText?.takeIf { it.isNotBlank() }?.let { eventData.locator }
            pageInfo.value = getPageStateOrDefault().copy(
                annotationButtonEnabled = currentLocator != null
            )
        }

    }

    /**
     * Reads the navigator's current view options on every call. The style setters below therefore
     * start from whatever was last applied.
     */
    private fun getViewOptions() = getNavigator().getViewOptions()

    /**
     * Used where a missing state should fall back to defaults rather than skip the update.
     */
    private fun getPageStateOrDefault() = pageInfo.value ?: ReaderViewState()

    /**
     * Fetches the view options again through getViewOptions, so a setter that calls it several
     * times makes several reads.
     */
    private fun getStyleOptions() = getViewOptions().publicationStyleOptions

    /**
     * Builds a fixed five-colour palette. setDarkMode applies it when dark mode is enabled and
     * applies a null palette otherwise.
     */
    private fun createColorTheme(): PublicationStylePalette {
        return PublicationStylePalette(
            "#d48872",
            "#424242",
            "#303030",
            "#ffffff",
            "#ffffffb3"
        )
    }

    /**
     * The default options are built from three booleans passed straight to the engine.
     * navigationListener always uses these defaults.
     */
    private fun focusReadingPosition(options: FocusOnReadingPositionOptions = FocusOnReadingPositionOptions(true, true, false)) {
        // Focus moves only when a check is set and it returns true. A null check means a finished
        // navigation never moves the focus.
        if (accessibilityCheck?.invoke() == true) {
            getNavigator().focusOnReadingPosition(
                options,
                FocusSucceededAction,
                FocusFailedAction
            )
        }
    }

   /**
    * The engine is asked for the text search on every call, and search calls this twice.
    */
   private fun getSearchEngine(): TextSearchApi = readingSystemEngine.getTextSearch()

    /**
     * Handles only taps on an image resource that has a non-null URL. Its bytes are fetched from
     * the current publication and published through coverImageData, and a failed fetch posts its
     * message.
     */
    private fun handleMouseEvent(mouseEngineEvent: MouseEngineEvent) {
        mouseEngineEvent.mediaResource
            .takeIf { it?.mediaTypeCategory == MediaTypeCategory.IMAGE }
            ?.let { imageRef ->
                imageRef.resourceUrl?.let { resourceUrl ->
                    currentPublication?.fetchResourceData(
                        resourceUrl,
                        { data ->
                            coverImageData.value = data
                        },
                        { error ->
                            postErrorMessage(error)
                        }
                    )
                }
            }
    }

    /**
     * Loads an EPUB with media streaming enabled and an empty final list. Both callbacks run on
     * Dispatchers.Main through viewModelScope, because LiveData values may only be set on the main
     * thread. Once the ViewModel is cleared the scope is cancelled and late results are dropped.
     */
    private fun openEpub(credentials: ReadingSessionOptions, dataSource: ByteSource) {
        readingSystemEngine.loadEpub(
            ReadingSessionSourceBase.ReadingSessionSourceImpl(
                dataSource,
                credentials,
                EpubReaderPublicationOptions(
                    clipboardOptions = ReaderPublicationClipboardOptions(false, "", ""),
                    enableMediaStreaming = true
                ),
                emptyList()
            ),
            { publication ->
                viewModelScope.launch(Dispatchers.Main) { applyPublication(publication) }
            },
            { error ->
                viewModelScope.launch(Dispatchers.Main) { postErrorMessage(error) }
            }
        )
    }

    /**
     * Loads a PDF with the same credentials and clipboard options as the EPUB path and the same
     * main-thread hand-off for both callbacks.
     */
    private fun openPdf(credentials: ReadingSessionOptions, dataSource: ByteSource) {
        readingSystemEngine.loadPdf(
            ReadingSessionConfig(
                dataSource,
                credentials,
                PdfReaderPublicationOptions(
                    clipboardOptions = ReaderPublicationClipboardOptions(false, "", ""),
                ),
                PdfPublicationOptions(128000)
            ),
            { publication ->
                viewModelScope.launch(Dispatchers.Main) { applyPublication(publication) }
            },
            { error ->
                viewModelScope.launch(Dispatchers.Main) { postErrorMessage(error) }
            }
        )
    }

    /**
     * A null error, or an error with a null message, posts null to the error stream.
     */
    private fun postErrorMessage(error: TypedException?) {
        errorMessages.value = error?.message
    }

    /**
     * Runs on the main thread once a publication has loaded. The order is: renderers, spine
     * documents, position restore, field assignment, navigation data, and finally the optional
     * media overlay.
     */
    private fun applyPublication(publication: PublicationHandle) {
        // Renderers are registered before the documents are set, so a renderer exists when the
        // restore call positions the view.
        addDefaultRenderers(publication = publication)
        getNavigator().setReaderDocuments(publication.getSpineItems())

        // A saved position for this publication's default locator URL is passed to goTo so reading
        // resumes there. If goTo reports an error, goToStart is called instead. With no saved
        // position, goToStart is called directly.
        sharedPreferencesManager.getReadingPosition(publication.getDefaultLocatorUrl())?.let {
            getNavigator().goTo(
                it,
                onError = { getNavigator().goToStart(FallbackStartDoneAction) }
            )
        } ?: getNavigator().goToStart(StartDoneAction)

        // currentPublication is only set after the renderers and the restore call have been issued. It
        // must be set before loadNavigationData, which does nothing while it is null.
        currentPublication = publication
        loadNavigationData()

        (publication as? MediaOverlaySyncMediaTimelineFactory)?.let { pub ->
            if (SyncMediaFormat.EPUB_MEDIA_OVERLAY in pub.getAvailableSyncMediaFormats().orEmpty()) {
                pub.createMediaOverlaySyncMediaTimeline(
                    publication.getSpineItems(),
                    { syncMediaTimeline ->
                        mediaPlayer = readingSystemEngine.createSyncMediaPlayer(syncMediaTimeline)
                        mediaPlayer?.let { playbackControl ->
                            getNavigator().setSyncMediaPlayer(playbackControl)
                            // Uses a nullable copy, so this update is skipped if pageInfo were
                            // ever null.
                            pageInfo.value = pageInfo.value?.copy(hasSyncMedia = true)
                            playbackControl.addEventListener(PlaybackListener(this@ReaderViewModel))
                            // The listener is registered before play() is called, so the playing
                            // callback onPlaying() is not missed and isPlaying can become true.
                            playbackControl.play()
                        }
                    },
                    LogErrorAction
                )
            }
        }
    }

    /**
     * Registers the five renderer kinds in a fixed order: Stack, FlipBook, SpreadSwipe,
     * SinglePageSwipe, SingleDocumentScroll. That order sets the indexes used by selectRenderer.
     */
    private fun addDefaultRenderers(publication: PublicationHandle) {
        // The same flag is passed as ignoreAspectRatio to all five renderers. Reflowable
        // publications get true and every other layout gets false.
        val isReflowable = publication.getPublicationData().defaultLayout == ContentDocumentLayout.REFLOWABLE

        listOf(
            RendererConfig.StackRendererConfig(
                StackRendererOptions(
                    ignoreAspectRatio = isReflowable
                )
            ),
            RendererConfig.FlipBookRendererConfig(
                FlipBookRendererOptions(
                    ignoreAspectRatio = isReflowable
                )
            ),
            RendererConfig.SpreadSwipeRendererConfig(
                SpreadSwipeRendererOptions(
                    ignoreAspectRatio = isReflowable
                )
            ),
            RendererConfig.SinglePageSwipeRendererConfig(
                SinglePageSwipeRendererOptions(
                    ignoreAspectRatio = isReflowable
                )
            ),
            RendererConfig.SingleDocumentScrollRendererConfig(
                SingleDocumentScrollRendererOptions(
                    ignoreAspectRatio = isReflowable
                )
            )
        ).forEach(::addRendererConfig)
    }

    /**
     * Keeps the local list and the navigator in step. Each config is stored and then added to the
     * navigator.
     */
    private fun addRendererConfig(config: RendererConfig) {
        getNavigator().apply {
            // Items are appended in registration order, so the index used by selectRenderer
            // follows addDefaultRenderers. For example, 0 is the Stack entry and 4 is the
            // SingleDocumentScroll entry. Items are never removed, so opening another publication appends five more.
            rendererConfigs.add(config)
            addRenderer(config)
        }
    }

    /**
     * Returns without any update when no publication is open or openLocator yields null for the
     * locator. The final true flag is passed unchanged to the engine.
     */
    fun loadTocForLocator(locator: SimpleLocatorData) {
        val publicationLoader = currentPublication ?: return
        val documentLoader = publicationLoader.openLocator(locator) ?: return
        // Only TOC and CUSTOM entries are requested. The section list replaces selectedNavigationItems in the
        // current page state.
        val options = FetchNavigationItemReferencesOptions(
            listOf(
                NavigationCollectionType.TOC,
                NavigationCollectionType.CUSTOM
            ),
            true
        )

        documentLoader.fetchNavigationItemReferences(
            options,
            { result ->
                val sections = result.itemsInRange.map { it.navigationItemId }
                pageInfo.value = getPageStateOrDefault().copy(selectedNavigationItems = sections)
            },
            { error ->
                errorMessages.value = error.message
            }
        )
    }

    /**
     * A null format, or any format other than EPUB or PDF, returns without loading anything and
     * posts no error.
     */
    fun loadPublication(dataSource: ByteSource, format: PublicationFormat?) {
        if (format != null) {
            val credentials = ReadingSessionOptions("somePubToken", "someUserToken")
            when (format) {
                PublicationFormat.EPUB -> openEpub(credentials, dataSource)
                PublicationFormat.PDF -> openPdf(credentials, dataSource)
                else -> {}
            }
        }
    }

    fun getNavigationData(): LiveData<ReaderPublicationNavigationData> = navigationData

    /**
     * Throws if readingSystemEngine has not been assigned, since every call here reads that
     * lateinit field.
     */
    fun getNavigator(): ReaderNavigator = readingSystemEngine.getReaderView()

    fun getPageStateData(): LiveData<ReaderViewState> = pageInfo

    fun getErrorMessages(): LiveData<String> = errorMessage

    /**
     * Jumps straight to the given locator. Its completion is not observed.
     */
    fun navigateTo(locatorData: SimpleLocatorData) {
        getNavigator().goTo(
            locatorData,
            NavigateDoneAction
        )
    }

    /**
     * The page number is passed as given to the timeline lookup, and a lookup failure is silent.
     * Nothing happens before the first timeline event sets timeline.
     */
    fun goToPage(pageNumber: Int) {
        val currentTimeline: ReaderPositionController = timeline ?: return
        currentTimeline.fetchLocatorFromPageIndex(
            pageNumber,
            { locator -> getNavigator().goTo(locator, PageJumpDoneAction) },
            IgnoreErrorAction
        )
    }

    /**
     * Registers all navigator listeners and creates the highlight layer. The layer uses multiply
     * blending and a light blue default range style, and search creates its layers with the same
     * styles.
     */
    private fun configureReaderEngine() {
        with(getNavigator()) {
            setResponsive(false)
            addSelectionListener(selectionListener)
            addPageProgressionTimelineListener(timelineListener)
           // The layer obtained here is kept as decorations. clearDecorations and toggleHighlight
           // depend on that reference.
           with(newAnnotationLayer) {
               setLayerOptions(ReaderViewAnnotationLayerOptions(layerStyle = mapOf("mix-blend-mode" to "multiply")))
               setDefaultAnnotationOptions(ReaderViewAnnotationOptions(rangeStyle = mapOf("background-color" to "lightblue")))
               decorations = this
           }
            addClickListener(toolbarToggleListener)


            addReadingPositionListener(locatorChangeListener)

                this.addNavigationListener(navigationListener)
        }

    }

    /**
     * The three bindings are stored before configureReaderEngine registers the click listener that
     * reads them. The sheet behaviors are created from the same layouts at the end.
     */
    fun bindView(binding: ReaderBinding) {
        this.viewBinding = binding
        toolbar = viewBinding.appBarLayout
        bottomSheet = viewBinding.bottomSheet
        searchBottomSheet = viewBinding.searchBottomSheet


        configureReaderEngine()
        readingSystemEngine.addLicenseEventListener(licenseListener)
        // The chrome starts hidden, so the first tap on the reader shows it.
        toolbar.visibility = View.GONE
        bottomSheet.bottomSheetLayout.visibility = View.GONE
        searchBottomSheet.searchBottomSheetLayout.visibility = View.GONE
        optionBottomSheetBehavior = BottomSheetBehavior.from( viewBinding.bottomSheet.bottomSheetLayout)
        searchBottomSheetBehavior = BottomSheetBehavior.from( viewBinding.searchBottomSheet.searchBottomSheetLayout)
    }

    /**
     * The label uses the end of the visible range. For example, on the timeline type with
     * estimated pages, page 50 of 200 gives 0.25, formatted as a percent such as 25% in the
     * default locale. Any other timeline type gives "50 / 200". The number of pages and the
     * current page are stored alongside the label.
     */
    private fun updatePageNumber() {
        val currentTimeline = timeline ?: return
        val page = currentTimeline.visibleTimelineRange.end.pageIndex
        val total = currentTimeline.totalNumberOfPages

        pageInfo.value = pageInfo.value?.let {
            it.copy(
                currentPageLabel = when (currentTimeline.timelineType) {
                    PageProgressionTimelineType.ESTIMATED_PAGES ->
                        NumberFormat.getPercentInstance().format(page.toDouble() / total)

                    else -> "$page / $total"
                },
                numberOfPages = total,
                currentPage = page
            )
        }
    }

    /**
     * Does nothing when no player exists. isPlaying in pageInfo changes only through the player's
     * onPlaying and onPaused callbacks.
     */
    fun togglePlayback() {
        // play() is the same call used right after the player is created. It is chosen when
        // isPaused is true; otherwise the player is paused.
        mediaPlayer?.let { control ->
            if (control.isPaused) {
                control.play()
            } else {
                control.pause()
            }
        }
    }

    /**
     * Removes the highlight whose locator equals the current selection, or creates one with a pink
     * range style that overrides the layer default. The content selection is cleared afterwards in
     * every case, even when nothing was selected.
     */
    fun toggleHighlight() {
        val selection = currentLocator
        if (selection != null) {
            val existing = highlights.firstOrNull { it.locator == selection }
            if (existing != null) {
                // If decorations were null, the entry would still be dropped from highlights.
                decorations?.destroyAnnotation(existing)
                highlights.remove(existing)
            } else {
                decorations?.createAnnotation(selection)?.let { item ->
                    item.setOptions(ReaderViewAnnotationOptions(
                        rangeStyle = mapOf("background-color" to "#e398cc")
                    ))
                    highlights.add(item)
                }
            }
        }
        // Runs after the highlight change on every call, including when currentLocator is null.
        getNavigator().clearContentSelection()
    }

    /**
     * Advances one step in the active renderer. Its completion is not observed.
     */
    fun goToNextPage() {
        getNavigator().next(NextPageDoneAction)
    }

    /**
     * The documents are emptied and isPlaying is set to false directly, without calling the
     * player. All loaded publications are then unloaded.
     */
    fun resetReader() {
        getNavigator().setReaderDocuments(emptyList())
        pageInfo.value = pageInfo.value?.copy(isPlaying = false)
        // Every loaded publication is unloaded through unloadPublication, one at a time.
        readingSystemEngine.getPublications().forEach {
            readingSystemEngine.unloadPublication(it)
        }
    }

    /**
     * Steps back one page in the active renderer. Its completion is not observed.
     */
    fun goToPreviousPage() {
        getNavigator().previous(PreviousPageDoneAction)
    }

    /**
     * Destroys every annotation layer except the one held in decorations. Search layers are
     * therefore removed while user highlights stay. Any exception is swallowed.
     */
    fun clearDecorations() {
        try {
            // An exception while removing a layer ends the loop early, and the remaining layers
            // stay in place.
            readingSystemEngine.getReaderView().annotationLayers.filter { it !== decorations }.forEach {
                readingSystemEngine.getReaderView().destroyAnnotationLayer(it)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Moves the media overlay to the following segment. Does nothing when no player exists.
     */
    fun seekToNextSegment() {
        if (mediaPlayer != null) {
            mediaPlayer?.seekToNextSegment()
        }
    }

    /**
     * Moves the media overlay to the preceding segment. Does nothing when no player exists.
     */
    fun seekToPreviousSegment() {
        mediaPlayer?.seekToPreviousSegment()
    }

    /**
     * Passing null turns off focus moves after navigation.
     */
    fun setAccessibilityCheck(check: (() -> Boolean)?) {
        this.accessibilityCheck = check
    }

    /**
     * Enabling dark mode applies the fixed palette. Disabling it clears the palette to null
     * instead of restoring an earlier one.
     */
    fun setDarkMode(enable: Boolean) {
        val theme = if (enable) createColorTheme() else null
        val viewOptions = getViewOptions()
        val style = getStyleOptions().copy(palette = theme)

        // Each style change reads the current view options and writes them back whole. Only the
        // named style field differs from before.
        getNavigator().setViewOptions(viewOptions.copy(publicationStyleOptions = style))
    }

    /**
     * A null family clears the font set. Otherwise the family's wireName is used as both the
     * fallback and the serif default, with two empty lists.
     */
    fun setFontFamily(fontFamily: DefaultFontFamily?) {
        val viewOptions = getViewOptions()
        val style = getStyleOptions().copy(
            fontSet = fontFamily?.let { family ->
                PublicationStyleFontSet(
                    PublicationStyleFontDefaults(
                        fallback = family.wireName, serif = family.wireName,
                    ),
                    emptyList(),
                    emptyList(),

                )
            }
        )
        getNavigator().setViewOptions(
            viewOptions.copy(publicationStyleOptions = style)
        )
    }

    /**
     * The scale is applied as given, with no range check here.
     */
    fun setFontScale(scale: Double) {

        val viewOptions = getViewOptions()
        val style = getStyleOptions().copy(
            fontSizeScaleFactor = scale
        )
        getNavigator().setViewOptions(
            viewOptions.copy(publicationStyleOptions = style)
        )
    }

    /**
     * Sets left and right to the given percent and keeps the current top and bottom. If no margins
     * are set yet, top and bottom become 6 percent. For example, 10 with no earlier margins gives
     * 10, 6, 10 and 6 percent.
     */
    fun setMarginHorizontal(margin: Double) {

        val viewOptions = getViewOptions()
        val leftMargins =  Length(margin, LengthUnit.PERCENT)
        val topMargins = getStyleOptions().pageMargins?.top ?: Length(6.0, LengthUnit.PERCENT)
        val rightMargins =  Length(margin, LengthUnit.PERCENT)
        val bottomMargins =  getStyleOptions().pageMargins?.bottom ?: Length(6.0, LengthUnit.PERCENT)
        val style = getStyleOptions().copy(
            pageMargins = RectMargins(
                leftMargins,topMargins,rightMargins,bottomMargins
            )
        )
        getNavigator().setViewOptions(
            viewOptions.copy(publicationStyleOptions = style)
        )
    }


    /**
     * Mirrors setMarginHorizontal. Top and bottom take the given percent, while left and right are
     * kept or default to 6 percent.
     */
    fun setMarginVertical(margin: Double) {

        val viewOptions = getViewOptions()
        val leftMargins = getStyleOptions().pageMargins?.left ?: Length(6.0, LengthUnit.PERCENT)
        val topMargins =  Length(margin, LengthUnit.PERCENT)
        val rightMargins = getStyleOptions().pageMargins?.right ?: Length(6.0, LengthUnit.PERCENT)
        val bottomMargins =  Length(margin, LengthUnit.PERCENT)
        val style = getStyleOptions().copy(
            pageMargins = RectMargins(
                leftMargins,topMargins,rightMargins,bottomMargins
            )
        )
        getNavigator().setViewOptions(
            viewOptions.copy(publicationStyleOptions = style)
        )
    }


    /**
     * The spacing value becomes the line-height scale factor as given.
     */
    fun setLineHeight(spacing: Double) {
        val viewOptions = getViewOptions()
        val style = getStyleOptions().copy(
            lineHeightScaleFactor = spacing
        )

        getNavigator().setViewOptions(
            viewOptions.copy(publicationStyleOptions = style)
        )
    }

    /**
     * The index counts into rendererConfigs in the order addDefaultRenderers registered them.
     */
    fun selectRenderer(index: Int) {
        // An index at or past the end of rendererConfigs is ignored.
        if (index < rendererConfigs.size) getNavigator().setActiveRenderer(rendererConfigs[index])
    }

    /**
     * Clears earlier search layers first, so each search leaves only its own layer plus the
     * highlight layer. The returned loader comes from running the query over the navigator's
     * current reader documents.
     */
    fun search(query: String): SearchResultsLoader {
        clearDecorations()
        return with(getNavigator()) {
            val layer = newAnnotationLayer
            with(layer) {
                setLayerOptions(ReaderViewAnnotationLayerOptions(layerStyle = mapOf("mix-blend-mode" to "multiply")))
                setDefaultAnnotationOptions(ReaderViewAnnotationOptions(rangeStyle = mapOf("background-color" to "lightblue")))
            }
            // The query object is created once and passed both to the layer binding and to the
            // final search call over the loaded reader documents.
            getSearchEngine().createTextQuery(query).apply {
                getSearchEngine().createSearchAgent(layer).setQuery(this)
            }.search(getReaderDocuments())
        }
    }

    /**
     * Holds the ViewModel so it can write its private pageInfo and errorMessages. Only pausing,
     * playing and errors change state here; the other callbacks only log or do nothing.
     */
    private class PlaybackListener(private val owner: ReaderViewModel) : SyncMediaPlayerListener {
        override fun onSynchronizationStateChanged(state: SyncMediaReaderViewSynchronizationStateData) {

        }

        override fun onPaused() {
            Log.d("", "playbackListener: media paused ")
            // Marks playback as stopped. togglePlayback itself reads isPaused from the player, not
            // this flag.
            owner.pageInfo.value = owner.pageInfo.value?.copy(isPlaying = false)
        }

        override fun onPositionChanged(position: SyncMediaTimelinePositionData, approximateElapsedTimeMs: Int) {

        }

        override fun onReady() {
            Log.d("", "playbackListener: ready")
        }

        override fun onPlaying() {
            Log.d("", "playbackListener: playing media")
            // This flag becomes true only through this callback, which fires after the play() call
            // in applyPublication or togglePlayback.
            owner.pageInfo.value = owner.pageInfo.value?.copy(isPlaying = true)
        }

        override fun onEnded() {
            Log.d("", "playbackListener: end reached")
        }

        override fun onSeeking(event: SyncMediaEngineEventData) {
        }

        override fun onSegmentActive(event: SyncMediaSegmentActiveEngineEventData) {
        }

        override fun onError(event: SyncMediaErrorEngineEventData) {
            // Only events with a non-null errorMessage reach the error stream.
            event.errorMessage?.let { owner.errorMessages.value = it }
        }

        override fun onSeeked(event: SyncMediaEngineEventData) {
        }

        override fun onWaiting(event: SyncMediaWaitingEngineEventData) {
        }

        override fun onSegmentDurationChanged(event: SyncMediaSegmentDurationChangedEngineEventData) {
        }

    }
}
