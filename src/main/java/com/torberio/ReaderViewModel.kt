package com.torberio

import android.util.Log
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torberio.databinding.ReaderBinding
import com.torberio.databinding.BottomSheetBinding
import com.torberio.databinding.SearchSheetBinding
import com.torberio.preferences.ReaderRepository
import com.telnetro.readingsystem.base.a1
import com.telnetro.readingsystem.base.b0_2
import com.telnetro.readingsystem.base.b1
import com.telnetro.readingsystem.base.b3
import com.telnetro.readingsystem.base.c0_2
import com.telnetro.readingsystem.base.d3
import com.telnetro.readingsystem.base.e0
import com.telnetro.readingsystem.base.f0
import com.telnetro.readingsystem.base.f2
import com.telnetro.readingsystem.base.g1
import com.telnetro.readingsystem.base.g2
import com.telnetro.readingsystem.base.h1
import com.telnetro.readingsystem.base.h2
import com.telnetro.readingsystem.base.j3
import com.telnetro.readingsystem.base.k1
import com.telnetro.readingsystem.base.l0
import com.telnetro.readingsystem.base.l2
import com.telnetro.readingsystem.base.l3
import com.telnetro.readingsystem.base.m2
import com.telnetro.readingsystem.base.n0
import com.telnetro.readingsystem.base.n1
import com.telnetro.readingsystem.base.o1
import com.telnetro.readingsystem.base.o2
import com.telnetro.readingsystem.base.p1
import com.telnetro.readingsystem.base.p2
import com.telnetro.readingsystem.base.q1
import com.telnetro.readingsystem.base.r1
import com.telnetro.readingsystem.base.r_2
import com.telnetro.readingsystem.base.s0
import com.telnetro.readingsystem.base.s_2
import com.telnetro.readingsystem.base.t2
import com.telnetro.readingsystem.base.u_2
import com.telnetro.readingsystem.base.v0
import com.telnetro.readingsystem.base.x_2
import com.telnetro.readingsystem.base.y0
import com.telnetro.readingsystem.base.y2
import com.telnetro.readingsystem.base.z_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.text.NumberFormat
import o.c.a.b.*

/**
 * Connects the reading engine to the reader screen. It publishes page state, the UI state, cover
 * image bytes and error text as LiveData. readingSystemEngine must be assigned before bindView or
 * any call that goes through getReadingSystem(), or the lateinit access throws.
 */
class ReaderViewModel(private val sharedPreferencesManager: ReaderRepository) : ViewModel() {
    lateinit var readingSystemEngine: g2

    private var currentPublication: g1? = null
    private var currentLocator: o.b.a.d.a? = null

    private var timeline: f0? = null
    private var decorations: p1? = null
    private var mediaPlayer: t2? = null
    private var mediaAllowedCheck: (() -> Boolean)? = null

    private lateinit var viewBinding: ReaderBinding
    private lateinit var toolbar: AppBarLayout
    private lateinit var bottomSheet: BottomSheetBinding
    private lateinit var searchBottomSheet: SearchSheetBinding
    private lateinit var optionBottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var searchBottomSheetBehavior: BottomSheetBehavior<View>

    private val pageInfo = MutableLiveData(ReaderViewState())
    private val coverImageData = o.e.a.a<ByteArray>()
    private val errorMessages = o.e.a.a<String>()

    private val coverImage: LiveData<ByteArray> = coverImageData
    private val errorMessage: LiveData<String> = errorMessages
    private val uiState = MutableLiveData<k1>()

    private val highlights = mutableListOf<o1>()
    private val settingsItems = mutableListOf<h2>()

    /**
     * These callbacks are stateless singletons, so they are shared by every call.
     */
    private object FocusSucceededAction: () -> Unit {
        override fun invoke() {
            Log.i("", "focusOnReadingPosition succeeded")
        }
    }

    private object FocusFailedAction: (o.b.c.b.a) -> Unit {
        override fun invoke(error: o.b.c.b.a) {
            Log.i("", "focusOnReadingPosition failed")
        }
    }

    private object NavigateDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private object PageJumpDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private object IgnoreErrorAction: (o.b.c.b.a) -> Unit {
        override fun invoke(error: o.b.c.b.a) {}
    }

    private object ReloadDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private object SelectionDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private object SearchDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private object LogErrorAction: (o.b.c.b.a) -> Unit {
        override fun invoke(error: o.b.c.b.a) {
            Log.e("", error.toString())
        }
    }

    private object ClearSelectionDoneAction: () -> Unit {
        override fun invoke() {}
    }

    private fun observePublicationState() {
        currentPublication?.a(
            { uiState.value = it },
            { errorMessages.value = it.message }
        )
    }

    private val toolbarToggleListener = object : o.b.c.d.k_2 {
        override fun a(event: z_2) {
            println("onClickonClickonClickonClickonClickonClick")
            // Each content tap flips the toolbar and both sheets together. Hiding also collapses
            // both sheets, so they reopen collapsed. The event is then passed on to image handling
            // in either case.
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

    private val contentEventListener = object : o.b.c.d.m_2 {
        override fun a(event: c0_2) {
            playMediaOverlay()
        }

        override fun g(event: e0) {

        }

    }

    private val licenseListener = object : o.b.c.d.i {
        override fun a(licenseEvent: x_2) {
            // All five license callbacks forward only a non-null c() message to errorMessages.
            licenseEvent.c()?.let { errorMessages.value = it }
        }

        override fun b(licenseEvent: x_2) {
            licenseEvent.c()?.let { errorMessages.value = it }
        }

        override fun c(licenseEvent: x_2) {
            licenseEvent.c()?.let { errorMessages.value = it }
        }

        override fun d(licenseEvent: x_2) {
            licenseEvent.c()?.let { errorMessages.value = it }
        }

        override fun e(licenseEvent: x_2) {
            licenseEvent.c()?.let { errorMessages.value = it }
        }

    }

    private val timelineListener = object : o.b.c.d.n_2 {
        override fun a(timeline: f0) {
            this@ReaderViewModel.timeline = timeline
            updatePageNumber()
        }

        override fun b(timeline: f0) {
            this@ReaderViewModel.timeline = timeline
            updatePageNumber()
        }

        override fun c(scale: Double) {}

    }

    private val locatorChangeListener = object: o.b.c.d.p_2 {
        override fun b(locator: o.b.a.d.a?) {
            if (locator != null) {
                // The position is saved on every non-null locator change. The table of contents is
                // then reloaded for it.
                sharedPreferencesManager.saveReadingPosition(locator)
                loadTocForLocator(locator)
            }
        }

    }

    private val sessionListener = object : o.b.c.d.s_2 {
        override fun a(eventData: l2) {
            // The selection locator is kept only when d() is non-null and not blank. An empty or
            // blank d() clears currentLocator, which turns currentSelection off and makes
            // toggleHighlight do nothing.
            currentLocator = eventData.d()?.takeIf { it.isNotBlank() }?.let { eventData.c() }
            pageInfo.value = getPageStateOrDefault().copy(
                currentSelection = currentLocator != null
            )
        }

    }

    private fun getLayoutSettings() = getReadingSystem().u()

    /**
     * If pageInfo holds null, this falls back to a fresh ReaderViewState, so copies never start
     * from null.
     */
    private fun getPageStateOrDefault() = pageInfo.value ?: ReaderViewState()

    private fun getStyleSettings() = getLayoutSettings().c()

    private fun createColorTheme(): b1 {
        return b1(
            "#d48872",
            "#424242",
            "#303030",
            "#ffffff",
            "#ffffffb3"
        )
    }

    private fun playMediaOverlay(engineOptions: u_2 = u_2(true, true, false)) {
        // Playback starts only when a check is set and it returns true. A null check means content
        // events never start media.
        if (mediaAllowedCheck?.invoke() == true) {
            getReadingSystem().y(
                engineOptions,
                FocusSucceededAction,
                FocusFailedAction
            )
        }
    }

   private fun getSearchEngine(): o.b.c.f.a = readingSystemEngine.b()

    private fun handleMouseEvent(mouseEngineEvent: z_2) {
        mouseEngineEvent.c()
            .takeIf { it?.a() == o.b.a.c.h.d.IMAGE }
            ?.let { imageRef ->
                imageRef.b()?.let { resourceId ->
                    currentPublication?.c(
                        resourceId,
                        { data ->
                            coverImageData.value = data
                        },
                        {
                            // a failed image load only reads the current message
                            errorMessages.value
                        }
                    )
                }
            }
    }

    private fun openEpub(credentials: f2, dataSource: o.b.a.c.c) {
        readingSystemEngine.l(
            s0.a(
                dataSource,
                credentials,
                o.b.c.c.a.u_2(
                    textSelectionOptions = h1(false, "", ""),
                    enableMediaStreaming = true
                ),
                emptyList()
            ),
            { publication ->
                applyPublication(publication)
            },
            { error ->
                postErrorMessage(error)
            }
        )
    }

    private fun openPdf(credentials: f2, dataSource: o.b.a.c.c) {
        readingSystemEngine.c(
            n0(
                dataSource,
                credentials,
                o.b.c.c.b.b(
                    textSelectionOptions = h1(false, "", ""),
                    enableMediaStreaming = true
                ),
                o.b.a.e.c.c(128000)
            ),
            { publication ->
                applyPublication(publication)
            },
            { error ->
                postErrorMessage(error)
            }
        )
    }

    private fun postErrorMessage(error: o.b.c.b.a) {
        errorMessages.value = error.message
    }

    private fun applyPublication(publication: g1) {
        addDefaultSettings(publication = publication)
        getReadingSystem().z(publication.b())

        // A saved position for this publication's e() key is passed to b() so reading resumes
        // there. If b() reports an error, c() is called instead. With no saved position, c() is
        // called directly.
        sharedPreferencesManager.getReadingPosition(publication.e())?.let {
            getReadingSystem().b(
                it,
                onError = { getReadingSystem().c(SelectionDoneAction) }
            )
        } ?: getReadingSystem().c(SearchDoneAction)

        // currentPublication is only set after settings and the restore call have been issued. It
        // must be set before observePublicationState, which does nothing while it is null.
        currentPublication = publication
        observePublicationState()

        (publication as? r_2)?.let { pub ->
            if (p2.EPUB_MEDIA_OVERLAY in pub.f()) {
                pub.a(
                    publication.b(),
                    { syncMediaTimeline ->
                        mediaPlayer = readingSystemEngine.a(syncMediaTimeline)
                        mediaPlayer?.let { playbackControl ->
                            getReadingSystem().r(playbackControl)
                            // This only changes state if pageInfo already has a value. pageInfo is
                            // created with a ReaderViewState, so it is non-null unless something
                            // sets it to null.
                            pageInfo.value = pageInfo.value?.copy(isPreview = true)
                            playbackControl.f(PlaybackListener(this@ReaderViewModel))
                            // The listener is registered before d() is called, so the playing
                            // callback e() is not missed and isPlaying can become true.
                            playbackControl.d()
                        }
                    },
                    LogErrorAction
                )
            }
        }
    }

    private fun addDefaultSettings(publication: g1) {
        // The same flag is passed as fixedConfiguration to all five settings. Reflowable
        // publications get true and every other layout gets false.
        val isReflowable = publication.d().c() == o.b.a.e.a.c.REFLOWABLE

        listOf(
            h2.e(
                o.b.c.e.e(
                    fixedConfiguration = isReflowable
                )
            ),
            h2.a(
                o.b.c.e.a(
                    fixedConfiguration = isReflowable
                )
            ),
            h2.d(
                o.b.c.e.d(
                    fixedConfiguration = isReflowable
                )
            ),
            h2.c(
                o.b.c.e.c(
                    fixedConfiguration = isReflowable
                )
            ),
            h2.b(
                o.b.c.e.b(
                    fixedConfiguration = isReflowable
                )
            )
        ).forEach(::addSettingsItem)
    }

    private fun addSettingsItem(settings: h2) {
        getReadingSystem().apply {
            // Items are appended in registration order, so the index used by applySettingsItem
            // follows addDefaultSettings. For example, 0 is the h2.e entry and 4 is the h2.b
            // entry. Items are never removed, so opening another publication appends five more.
            settingsItems.add(settings)
            a(settings)
        }
    }

    fun loadTocForLocator(locator: o.b.a.d.a) {
        val publicationLoader = currentPublication ?: return
        val documentLoader = publicationLoader.h(locator) ?: return
        // Only TOC and CUSTOM entries are requested. The section list replaces sectionInfo in the
        // current page state.
        val options = s_2(
            listOf(
                b0_2.TOC,
                b0_2.CUSTOM
            ),
            true
        )

        documentLoader.a(
            options,
            { result ->
                val sections = result.a().map { it.a() }
                pageInfo.value = getPageStateOrDefault().copy(sectionInfo = sections)
            },
            { error ->
                errorMessages.value = error.message
            }
        )
    }

    fun openPublication(dataSource: o.b.a.c.c, format: PublicationFormat?) {
        if (format != null) {
            // openEpub and openPdf both receive the same credentials. A null format does nothing.
            val credentials = f2("somePubToken", "someUserToken")
            when (format) {
                PublicationFormat.EPUB -> openEpub(credentials, dataSource)
                PublicationFormat.PDF -> openPdf(credentials, dataSource)
                else -> {}
            }
        }
    }

    fun getUiStateData(): LiveData<k1> = uiState

    fun getReadingSystem(): n1 = readingSystemEngine.f()

    fun getPageStateData(): LiveData<ReaderViewState> = pageInfo

    fun getErrorMessages(): LiveData<String> = errorMessage

    fun navigateToLocator(locatorData: o.b.a.d.a) {
        getReadingSystem().b(
            locatorData,
            NavigateDoneAction
        )
    }

    fun goToPage(pageNumber: Int) {
        val port: f0 = timeline ?: return
        port.a(
            pageNumber,
            { locator -> getReadingSystem().b(locator, PageJumpDoneAction) },
            IgnoreErrorAction
        )
    }

    private fun configureReaderEngine() {
        with(getReadingSystem()) {
            s(false)
            o(sessionListener)
            A(timelineListener)
           with(O()) {
               // Decoration styles set here are the defaults for highlights. toggleHighlight
               // overrides the background color per item.
               e(q1(styleByName = mapOf("mix-blend-mode" to "multiply")))
               c(r1(styleByName = mapOf("background-color" to "lightblue")))
               decorations = this
           }
            F(toolbarToggleListener)


            m(locatorChangeListener)

                this.l(contentEventListener)
        }

    }

    fun bindView(view: ReaderBinding) {
        this.viewBinding = view
        toolbar = viewBinding.appBarLayout
        bottomSheet = viewBinding.bottomSheet
        searchBottomSheet = viewBinding.searchBottomSheet


        // Engine listeners are registered before the views are hidden. Views start hidden, so the
        // first tap on the content shows them.
        configureReaderEngine()
        readingSystemEngine.j(licenseListener)
        toolbar.visibility = View.GONE
        bottomSheet.bottomSheetLayout.visibility = View.GONE
        searchBottomSheet.searchBottomSheetLayout.visibility = View.GONE
        // These behaviors are taken from the same layouts that the toggle listener hides and
        // shows.
        optionBottomSheetBehavior = BottomSheetBehavior.from( viewBinding.bottomSheet.bottomSheetLayout)
        searchBottomSheetBehavior = BottomSheetBehavior.from( viewBinding.searchBottomSheet.searchBottomSheetLayout)
    }

    private fun updatePageNumber() {
        val p = timeline ?: return
        // When the layout reports ESTIMATED_PAGES, the label is a percentage of the total. For
        // example, page 30 of 120 gives 0.25, formatted as "25%" in an English locale. For any
        // other layout the label is the literal "30 / 120". A total of zero leaves the division to
        // Double rules, so no exception is thrown.
        val page = p.d().a().a()
        val total = p.b()

        // This is skipped while pageInfo holds null, so page numbers are only merged into existing
        // state.
        pageInfo.value = pageInfo.value?.let {
            it.copy(
                progressLabel = when (p.c()) {
                    l0.ESTIMATED_PAGES ->
                        NumberFormat.getPercentInstance().format(page.toDouble() / total)

                    else -> "$page / $total"
                },
                totalPages = total,
                currentPage = page
            )
        }
    }

    fun togglePlayback() {
        // d() is the same call used right after the player is created. It is chosen when h() is
        // true; otherwise the player is paused.
        mediaPlayer?.let { control ->
            if (control.h()) {
                control.d()
            } else {
                control.pause()
            }
        }
    }

    fun toggleHighlight() {
        val selection = currentLocator
        if (selection != null) {
            // Highlights are matched by equality of their locator with the current selection.
            // Toggling the same selection twice removes the highlight it added.
            val existing = highlights.firstOrNull { it.b() == selection }
            if (existing != null) {
                decorations?.b(existing)
                highlights.remove(existing)
            } else {
                // If decorations has not been set by configureReaderEngine, no highlight is
                // created or recorded.
                decorations?.a(selection)?.let { item ->
                    item.c(r1(
                        styleByName = mapOf("background-color" to "#e398cc")
                    ))
                    highlights.add(item)
                }
            }
        }
        // This runs whether or not there was a selection.
        getReadingSystem().i()
    }

    fun stopMediaOverlay() {
        getReadingSystem().d(ReloadDoneAction)
    }

    fun resetReader() {
        getReadingSystem().z(emptyList())
        pageInfo.value = pageInfo.value?.copy(isPlaying = false)
        // Every item returned by k() is passed back to d(), one at a time.
        readingSystemEngine.k().forEach {
            readingSystemEngine.d(it)
        }
    }

    fun closeReader() {
        getReadingSystem().e(ClearSelectionDoneAction)
    }

    fun clearDecorations() {
        try {
            // An exception from D() or L() ends the loop early, and the remaining items stay in
            // place.
            readingSystemEngine.f().D()?.forEach {
                readingSystemEngine.f().L(it)
            }
        } catch (e: Exception) {
        }

    }

    fun pausePlayback() {
        if (mediaPlayer != null) {
            mediaPlayer?.e()
        }
    }

    fun resumePlayback() {
        mediaPlayer?.g()
    }

    fun setMediaAllowedCheck(check: (() -> Boolean)?) {
        this.mediaAllowedCheck = check
    }

    fun setDarkMode(enable: Boolean) {
        // Passing a null palette when dark mode is disabled replaces the theme palette with null.
        val theme = if (enable) createColorTheme() else null
        val advanced = getLayoutSettings()
        val style = getStyleSettings().b(palette = theme)

        // Each style change reads the current layout settings and writes them back whole. Only the
        // named style field differs from before.
        getReadingSystem().p(advanced.b(styleOptions = style))
    }

    fun applyAccessibilityOptions(accessibilityOptions: a1?) {
        val advanced = getLayoutSettings()
        val style = getStyleSettings().b(
            fontSet = accessibilityOptions?.let { options ->
                y0(
                    v0(
                        serifFont = options.c(),
                    ),
                    emptyList(),
                    emptyList(),

                )
            }
        )
        getReadingSystem().p(
            advanced.b(styleOptions = style)
        )
    }

    fun setFontScale(font: Double) {

        val advanced = getLayoutSettings()
        val style = getStyleSettings().b(
            fontScale = font
        )
        getReadingSystem().p(
            advanced.b(styleOptions = style)
        )
    }

    fun setMarginHorizontal(margin: Double) {

        val advanced = getLayoutSettings()
        // Only left and right change here. Top and bottom keep their current values, or fall back
        // to 6 percent when no page margins are set. For example, margin 10.0 gives 10% left, 10%
        // right and 6% top and bottom.
        val leftMargins =  o.b.a.a.d(margin, o.b.a.a.e.PERCENT)
        val topMargins = getStyleSettings().c()?.d() ?: o.b.a.a.d(6.0, o.b.a.a.e.PERCENT)
        val rightMargins =  o.b.a.a.d(margin, o.b.a.a.e.PERCENT)
        val bottomMargins =  getStyleSettings().c()?.a() ?: o.b.a.a.d(6.0, o.b.a.a.e.PERCENT)
        val style = getStyleSettings().b(
            pageMargins = o.b.a.a.j_2(
                leftMargins,topMargins,rightMargins,bottomMargins
            )
        )
        getReadingSystem().p(
            advanced.b(styleOptions = style)
        )
    }


    fun setMarginVertical(margin: Double) {

        val advanced = getLayoutSettings()
        // This mirrors setMarginHorizontal. Top and bottom take the new value, and left and right
        // keep their current values or fall back to 6 percent.
        val leftMargins = getStyleSettings().c()?.b() ?: o.b.a.a.d(6.0, o.b.a.a.e.PERCENT)
        val topMargins =  o.b.a.a.d(margin, o.b.a.a.e.PERCENT)
        val rightMargins = getStyleSettings().c()?.c() ?: o.b.a.a.d(6.0, o.b.a.a.e.PERCENT)
        val bottomMargins =  o.b.a.a.d(margin, o.b.a.a.e.PERCENT)
        val style = getStyleSettings().b(
            pageMargins = o.b.a.a.j_2(
                leftMargins,topMargins,rightMargins,bottomMargins
            )
        )
        getReadingSystem().p(
            advanced.b(styleOptions = style)
        )
    }


    fun setLetterSpacing(spacing: Double) {
        val advanced = getLayoutSettings()
        val style = getStyleSettings().b(
            letterSpacing = spacing
        )

        getReadingSystem().p(
            advanced.b(styleOptions = style)
        )
    }

    fun applySettingsItem(selected: Int) {
        // An index at or past the end of settingsItems is ignored.
        if (selected < settingsItems.size) getReadingSystem().J(settingsItems[selected])
    }

    fun searchPublication(query: String): o.b.c.f.d {
        // Decorations from earlier searches are cleared first, so each query starts from an empty
        // set.
        clearDecorations()
        return with(getReadingSystem()) {
            // This is a new layer with the same styles as the one made in configureReaderEngine.
            // Results from this query are attached to it and do not go into decorations.
            val layer = O()
            with(layer) {
                e(q1(styleByName = mapOf("mix-blend-mode" to "multiply")))
                c(r1(styleByName = mapOf("background-color" to "lightblue")))
            }
            // The query object is created once and passed both to the layer binding and to the
            // final a(n()) call.
            getSearchEngine().a(query).apply {
                getSearchEngine().a(layer).a(this)
            }.a(n())
        }
    }

    /**
     * Holds the view model so playback events can update isPlaying and post error text. Playing
     * sets isPlaying true and pausing sets it false; other events only log or do nothing.
     */
    private class PlaybackListener(private val owner: ReaderViewModel) : o.b.c.d.t_2 {
        override fun a(state: y2) {

        }

        override fun b() {
            Log.d("", "playbackListener: media paused ")
            owner.pageInfo.value = owner.pageInfo.value?.copy(isPlaying = false)
        }

        override fun c(timelinePositionData: j3, index: Int) {

        }

        override fun d() {
            Log.d("", "playbackListener: ready")
        }

        override fun e() {
            Log.d("", "playbackListener: playing media")
            owner.pageInfo.value = owner.pageInfo.value?.copy(isPlaying = true)
        }

        override fun f() {
            Log.d("", "playbackListener: end reached")
        }

        override fun g(event: m2) {
        }

        override fun h(event: b3) {
        }

        override fun i(event: o2) {
            // Only events whose e() is non-null reach the error stream.
            event.e()?.let { owner.errorMessages.value = it }
        }

        override fun j(event: m2) {
        }

        override fun k(event: l3) {
        }

        override fun l(event: d3) {
        }

    }
}
