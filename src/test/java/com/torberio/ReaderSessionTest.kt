/*
 * Drives ReaderActivity under Robolectric through ReaderRule, which starts the activity on a book
 * that TestBooks writes into a per-test temporary folder. Each test opens a book and waits for the
 * first page to render. It then acts through view clicks, menu items or back presses. It checks
 * view visibility, the JavaScript last evaluated on the reading WebView, toasts, accessibility
 * events, or the requests that ReaderRule's analytics server received. The private helpers at the
 * end keep the test in step with the main looper: turnPage waits for the page label to change, and
 * idle runs posted work.
 */
package com.torberio

import android.accessibilityservice.AccessibilityServiceInfo
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.torberio.eperpuswl.id.epusimigrasi.R
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.engine.EngineStandIn

/**
 * Read-aloud, watermark, reading analytics, licence, accessibility, back and menu through ReaderActivity
 * on the engine stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderSessionTest {
    /**
     * JUnit gives each test a fresh directory for its book files and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Supplies start, waitUntil, waitForPage, pageLabel and analytics. Unlike the rule in
     * ReaderWithoutLicenceTest, this one is built with its default arguments.
     */
    @get:Rule
    val rule = ReaderRule()

    @Test
    fun readAloudPlaysPausesAndSeeksSegments() {
        // This book's manifest ties its chapter to a SMIL overlay, which is what brings up the
        // media controls here.
        val reader = open(TestBooks.mediaOverlayEpub(folder.newFile("aloud.epub")))
        val playPause = reader.get().findViewById<ImageView>(R.id.mediaControlPlayPause)
        // The player starts playing as soon as the timeline is made.
        rule.waitUntil { reader.get().findViewById<View>(R.id.mediaControls).visibility == View.VISIBLE && icon(playPause) == R.drawable.ic_pause }
        // While the media controls are shown, the publication controls are expected to be gone, so
        // the two bars are never on screen together.
        assertEquals(View.GONE, reader.get().findViewById<View>(R.id.publicationControls).visibility)

        // The icon shows state: ic_pause while playing and ic_play while paused, so each click
        // flips it.
        playPause.performClick()
        rule.waitUntil { icon(playPause) == R.drawable.ic_play }
        playPause.performClick()
        rule.waitUntil { icon(playPause) == R.drawable.ic_pause }

        // Seeking is checked by the notification name in the last script sent to the page, not by
        // audio position, since the book's audio entry holds only text.
        reader.get().findViewById<View>(R.id.mediaControlNext).performClick()
        assertTrue(sentToPage(reader).contains("ISyncMediaSeekToNextSegmentNotification"))
        // Only the most recent script is kept, so each check has to follow its own click directly.
        reader.get().findViewById<View>(R.id.mediaControlPrev).performClick()
        assertTrue(sentToPage(reader).contains("ISyncMediaSeekToPreviousSegmentNotification"))
    }

    @Test
    fun watermarkShowsTheIntentTextInOnePlaceMovingToTheNextOfFourOnEachPageChange() {
        val reader = open(TestBooks.epub(folder.newFile("book.epub")))
        rule.waitForPage(reader.get())
        // Exactly one of the four watermark views is visible at a time, and the first place is
        // tvWaterMark.
        assertEquals(listOf(R.id.tvWaterMark), visibleWatermarks(reader))
        assertEquals("reader@example.com", reader.get().findViewById<TextView>(R.id.tvWaterMark).text.toString())
        // A state change on the same page (a text selection) keeps the place.
        EngineStandIn.of(readingView(reader).getWebView()!!).select("cat")
        // Runs the work the selection posted before the watermark is checked again.
        idle()
        assertEquals(listOf(R.id.tvWaterMark), visibleWatermarks(reader))

        // Alternating next and previous stays within the book's first pages yet makes four page
        // changes. The place moves on every change, whatever the direction.
        val places = listOf(R.id.nextButton, R.id.prevButton, R.id.nextButton, R.id.prevButton).map {
            turnPage(reader, it)
            visibleWatermarks(reader).single()
        }
        // After positions 2, 3 and 4, the fourth change wraps back to the first view.
        assertEquals(listOf(R.id.tvWaterMarkPosition2, R.id.tvWaterMarkPosition3, R.id.tvWaterMarkPosition4, R.id.tvWaterMark), places)
    }

    @Test
    fun pageViewsArePostedWithTheTokenAtStartAndWithTheReadingTimeOnLeaving() {
        val book = TestBooks.epub(folder.newFile("book.epub"))
        val reader = open(book)
        // The first request arrives on opening, before the page renders. takeRequest gives null
        // after 5 seconds, which the !! turns into a failure.
        val start = rule.analytics.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", start.method)
        assertEquals("Bearer made-up-token", start.getHeader("Authorization"))
        // On opening, the body holds a single page-view record.
        assertEquals(1, pageViews(start).size())

        rule.waitForPage(reader.get())
        // The book being read stays until the reader is left.
        assertTrue(book.exists())
        turnPage(reader, R.id.nextButton)
        // Waits just over one second of wall time, so the duration, counted in whole seconds, is
        // at least 1.
        Thread.sleep(1_100)
        reader.get().onBackPressed()
        assertTrue(reader.get().isFinishing)
        // Leaving the reader deletes the book file.
        assertFalse(book.exists())

        // The request sent on leaving holds both records: the opening page and the page reached by
        // the one turn.
        val leaving = pageViews(rule.analytics.takeRequest(5, TimeUnit.SECONDS)!!)
        assertEquals(2, leaving.size())
        // page_number is a JSON array; the second record's first entry is 1 after one turn
        // forward.
        assertEquals(1, leaving[1]["page_number"][0].asInt())
        // The reading time is in whole seconds, at least the second the test waited.
        val duration = leaving[1]["duration"].asDouble()
        // For example, 1.0 or 2.0 passes, but 1.1 fails the whole-number check.
        assertTrue(duration >= 1.0 && duration == Math.floor(duration))
    }

    @Test
    fun pageViewJsonHasTheSnakeCaseFieldsOfEachRecord() {
        // The arguments are positional. Duration, 2.0, comes first, which is why the durations
        // checked below are 2.0 and then 5.0 for the copy.
        val view = Pageview(2.0, 7, 0, "online", listOf(3), "Portrait", 9, "1.0", "2024-01-01 10:00:00", "device", "model", "15", "session", 8)
        // copy changes only duration, so the two records differ in that one field.
        val json = ObjectMapper().readTree(RecordReadingModel(mutableListOf(view, view.copy(duration = 5.0))).toJson())
        assertEquals(listOf("pageviews"), json.fieldNames().asSequence().toList())
        // The order of the fields is checked as well as their names.
        assertEquals(
            listOf("duration", "item_id", "max_duration", "online_status", "page_number", "page_orientation", "client_id",
                "client_version", "datetime", "device_id", "device_model", "os_version", "session_name", "user_id"),
            json["pageviews"][0].fieldNames().asSequence().toList())
        assertEquals(listOf(2.0, 5.0), json["pageviews"].map { it["duration"].asDouble() })
        // The list passed as page_number is serialised as a JSON array.
        assertEquals(3, json["pageviews"][0]["page_number"][0].asInt())
        assertEquals("session", json["pageviews"][0]["session_name"].asText())
    }

    @Test
    fun theLicenceGoesToTheEngineAndItsRefusalIsShown() {
        open(TestBooks.epub(folder.newFile("book.epub")))
        // Waits until the latest toast carries the engine's refusal text.
        rule.waitUntil { ShadowToast.getTextOfLatestToast()?.contains("blocked") == true }
        // The stand-in names the key the configuration carried in its refusal.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(LicenseManager.credentials.licenseApiKey))
    }

    @Test
    fun theReadingViewOffersGoNextAndGoPreviousAndAnnouncesPageChangesToSpokenFeedback() {
        // Accessibility is switched on with one spoken-feedback service enabled, the setup under
        // which page changes are expected to be announced.
        val accessibility = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java))
        accessibility.setEnabled(true)
        accessibility.setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo().apply { feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN }))
        val reader = open(TestBooks.epub(folder.newFile("book.epub")))
        val view = readingView(reader)
        // mapNotNull keeps only actions that carry a label, so standard unlabelled actions drop
        // out and just the two custom ones remain.
        assertEquals(listOf("Go next", "Go previous"), view.createAccessibilityNodeInfo().actionList.mapNotNull { it.label?.toString() })

        rule.waitForPage(reader.get())
        // Counts focus events each time it is called, so the counts from before and after the turn
        // can be compared.
        fun focusEvents() = accessibility.sentAccessibilityEvents.count { it.eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED }
        val before = focusEvents()
        turnPage(reader, R.id.nextButton)
        // Moves the looper clock 600 ms forward, so work posted with a delay after the turn also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(focusEvents() > before)
    }

    @Test
    fun backCollapsesTheSheetAndDrawerFirstAndTheMenuOpensOneSheet() {
        val reader = open(TestBooks.epub(folder.newFile("book.epub")))
        rule.waitForPage(reader.get())
        val activity = reader.get()
        val options = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottom_sheet))
        val search = BottomSheetBehavior.from(activity.findViewById<View>(R.id.search_bottom_sheet))

        // Opening font options expands its sheet and leaves the search sheet collapsed.
        shadowOf(activity).clickMenuItem(R.id.fontOptions)
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, options.state)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, search.state)
        // Opening search collapses the options sheet, so at most one sheet is expanded.
        shadowOf(activity).clickMenuItem(R.id.searchOptions)
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, options.state)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, search.state)

        // The first back press closes the open sheet instead of finishing the activity.
        activity.onBackPressed()
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, search.state)
        assertFalse(activity.isFinishing)

        // The reading view sits inside the drawer, so drawerOf climbs its parents to find it.
        val drawer = drawerOf(readingView(reader))
        // false opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        // The drawer slides shut; Robolectric draws no frames, so the test runs its settling step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        // With nothing open, back finishes reading and sends analytics, as the page-view test shows.
    }

    /**
     * Every test opens its book through start with the same second argument; only the file
     * changes.
     */
    private fun open(book: File): ActivityController<ReaderActivity> = rule.start(book, "getTelnetroReaderEPub")

    private fun readingView(reader: ActivityController<ReaderActivity>) =
        reader.get().findViewById<TelnetroReadingSystemView>(R.id.telnetroReadingSystemView)

    /**
     * shadowOf keeps only the latest evaluateJavascript argument, not a history.
     */
    private fun sentToPage(reader: ActivityController<ReaderActivity>): String =
        shadowOf(readingView(reader).getWebView()).lastEvaluatedJavascript

    /**
     * Compares the resource id the drawable was inflated from, so an icon counts as the same even
     * if it is a new drawable instance.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Returns only after the page label differs from the one read before the click, so later
     * checks see the new page.
     */
    private fun turnPage(reader: ActivityController<ReaderActivity>, button: Int) {
        val label = rule.pageLabel(reader.get())
        reader.get().findViewById<View>(button).performClick()
        rule.waitUntil { rule.pageLabel(reader.get()) != label }
    }

    /**
     * Returns the watermark views that are visible, in the fixed order of the four places.
     */
    private fun visibleWatermarks(reader: ActivityController<ReaderActivity>) =
        listOf(R.id.tvWaterMark, R.id.tvWaterMarkPosition2, R.id.tvWaterMarkPosition3, R.id.tvWaterMarkPosition4)
            .filter { reader.get().findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * readUtf8 drains the recorded body buffer, so each request can be parsed only once.
     */
    private fun pageViews(request: RecordedRequest): JsonNode = ObjectMapper().readTree(request.body.readUtf8())["pageviews"]

    /**
     * Recurses up the view tree. If no ancestor is a DrawerLayout, the cast of a null or non-View
     * parent throws.
     */
    private fun drawerOf(view: View): DrawerLayout = view as? DrawerLayout ?: drawerOf(view.parent as View)

    /**
     * Runs every task already due on the main looper, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
