/*
 * Drives ReaderActivity through its widgets under Robolectric. It checks the page label, the view
 * options sent to the engine, the annotations the engine holds and the activity's own views. Each
 * test opens a fresh copy of the test EPUB or PDF through ReaderRule, acts on a widget, then polls
 * with waitUntil because the engine answers asynchronously. EngineStandIn.of reaches the engine
 * side through the reading view's web view. It exposes view options, the active renderer and view
 * annotations, and lets the test select text and send taps.
 */
package com.torberio

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.hadilq.liveevent.LiveEvent
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import com.torberio.eperpuswl.id.epusimigrasi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.engine.EngineStandIn

/** Paging, reading settings, search, the contents drawer, highlights and taps through ReaderActivity on the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReaderControlsTest {
    /**
     * These rules give each test a temporary folder for its book copy and a ReaderRule that opens
     * the activity and polls.
     */
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val reader = ReaderRule()

    /**
     * openEpub or the PDF test assigns this, and every helper below reads from it, so it must be
     * set before any of them is used.
     */
    private lateinit var activity: ReaderActivity

    /**
     * image selects the ReaderRule.withImage variant of the book. The tap test needs it because
     * its image tap must load ReaderRule.IMAGE.
     */
    private fun openEpub(image: Boolean = false) {
        val book = TestBooks.epub(folder.newFile("book.epub"))
        activity = reader.open(if (image) ReaderRule.withImage(book) else book, "getTelnetroReaderEPub")
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun label() = reader.pageLabel(activity)
    /**
     * The non-null assertion requires the web view to exist, so this is only called after a book
     * is open.
     */
    private fun engine() = EngineStandIn.of(view<TelnetroReadingSystemView>(R.id.telnetroReadingSystemView).getWebView()!!)
    /** Types the query and presses the keyboard's action; an empty query is only typed. */
    private fun search(query: String) = view<EditText>(R.id.simple_edit_text).run {
        setText(query)
        if (query.isNotEmpty()) onEditorAction(EditorInfo.IME_ACTION_DONE)
    }
    private fun waitForLabel(expected: String) = reader.waitUntil { label() == expected }

    @Test
    fun buttonsAndSeekBarMoveThePageAndTheEstimatedLabelIsAPercentage() {
        openEpub()
        // EPUB labels are estimated percentages: the first page reads 0% and one step forward
        // reads 50%.
        assertEquals("0%", label())
        view<Button>(R.id.nextButton).performClick()
        waitForLabel("50%")
        view<Button>(R.id.prevButton).performClick()
        waitForLabel("0%")
        val seekBar = view<SeekBar>(R.id.pageProgressionSeekbar)
        // Setting progress in code does not call onStopTrackingTouch. The listener is therefore
        // invoked through the shadow so the activity navigates to position 1.
        seekBar.progress = 1
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        waitForLabel("50%")
    }

    @Test
    fun pdfLabelCountsPages() {
        activity = reader.open(TestBooks.pdf(folder.newFile("tiny.pdf")), "getTelnetroReaderPDF")
        // PDF labels read current over total starting at 0, so the first of two pages reads 0 / 2.
        assertEquals("0 / 2", label())
        view<Button>(R.id.nextButton).performClick()
        waitForLabel("1 / 2")
    }

    @Test
    fun settingsSendViewOptionsAndRenderer() {
        openEpub()
        // Each call reads the view options the engine received last, so every check sees the state
        // after the latest widget change.
        fun style() = ObjectMapper().readTree(engine().viewOptions())["publicationStyleOptions"]
        fun margin(side: String) = style()["pageMargins"][side]["value"].asDouble()
        // Font size progress 15 gives 1.5 in both the label and the options, so the seek bar
        // counts in tenths. Line height progress 20 gives 2.0 the same way.
        view<SeekBar>(R.id.fontSizeSeekbar).progress = 15
        assertEquals("Font size: 1.5", view<TextView>(R.id.fontSizeSeekBarLabel).text)
        assertEquals(1.5, style()["fontSizeScaleFactor"].asDouble(), 0.0)
        view<SeekBar>(R.id.lineHeightSeekbar).progress = 20
        assertEquals("Line height: 2.0", view<TextView>(R.id.lineHeightSeekBarLabel).text)
        assertEquals(2.0, style()["lineHeightScaleFactor"].asDouble(), 0.0)
        // Horizontal first: top and bottom fall back to 6 %; then vertical keeps left and right.
        view<SeekBar>(R.id.horizontalMarginSeekbar).progress = 10
        assertEquals("Horizontal margin: 10%", view<TextView>(R.id.horizontalMarginSeekbarLabel).text)
        assertEquals(listOf(10.0, 6.0, 10.0, 6.0), listOf("left", "top", "right", "bottom").map(::margin))
        view<SeekBar>(R.id.verticalMarginSeekbar).progress = 3
        assertEquals("Vertical margin: 3%", view<TextView>(R.id.verticalMarginSeekbarLabel).text)
        assertEquals(listOf(10.0, 3.0, 10.0, 3.0), listOf("left", "top", "right", "bottom").map(::margin))
        // The font size set earlier survives both margin changes, so each change keeps the options
        // set before it.
        assertEquals(1.5, style()["fontSizeScaleFactor"].asDouble(), 0.0)

        // Dark mode colours the reading view's background and the toolbar title, and sends a
        // palette with an accent colour. Unchecking it removes the palette, which may arrive as
        // null or be left out.
        view<CheckBox>(R.id.darkModeCheckbox).isChecked = true
        assertEquals(activity.getColor(R.color.darkModeBackground), (view<View>(R.id.telnetroReadingSystemView).background as ColorDrawable).color)
        // The title colour is read from the toolbar's TextView child whose text is the book title.
        assertEquals(activity.getColor(R.color.textColorPrimaryDark), view<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map(bar::getChildAt) }
            .filterIsInstance<TextView>().single { it.text == "Tiny Book" }.currentTextColor)
        assertEquals("#d48872", style()["palette"]["accent"].asText())
        view<CheckBox>(R.id.darkModeCheckbox).isChecked = false
        assertTrue(style()["palette"] == null || style()["palette"].isNull)

        // Spinner position 3 must send a font set whose default fallback is monospace. Renderer
        // position 2 must select a renderer whose name contains SPREAD_SWIPE. Both arrive
        // asynchronously, hence the polling.
        view<Spinner>(R.id.fontFamilySpinner).setSelection(3)
        reader.waitUntil { style()["fontSet"]?.get("defaults")?.get("fallback")?.asText() == "monospace" }
        view<Spinner>(R.id.activeRendererSpinner).setSelection(2)
        reader.waitUntil { engine().activeRenderer()?.contains("SPREAD_SWIPE") == true }
    }

    @Test
    fun searchListsResultsGoesToOneAndAnEmptiedQueryClearsThem() {
        openEpub()
        val list = view<ListView>(R.id.simple_list_view)
        search("dog")
        // Results arrive asynchronously, and the adapter may still be null before the first one.
        reader.waitUntil { (list.adapter?.count ?: 0) > 0 }
        // The first row shows the chapter title followed by the sentence that contains the match.
        assertEquals("Chapter Two The dog lay by the door.", list.adapter.getItem(0))
        // Matches are also held as view annotations on the page.
        reader.waitUntil { engine().viewAnnotations().values.any { it.isNotEmpty() } }
        // Clicking the row view from getView navigates to the match in chapter two, which is the
        // 50% page.
        list.adapter.getView(0, null, list).performClick()
        waitForLabel("50%")
        // Emptying the query must clear both the list and the match annotations.
        search("")
        reader.waitUntil { list.adapter.count == 0 && engine().viewAnnotations().values.all { it.isEmpty() } }
    }

    @Test
    fun drawerHoldsContentsAndLandmarksAndATapGoesThere() {
        openEpub()
        // The drawer's RecyclerView is found by the id from the material drawer library's
        // resources.
        val recycler = activity.findViewById<RecyclerView>(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view)
        val adapter = recycler.adapter as FastAdapter<*>
        reader.waitUntil { adapter.itemCount > 0 }
        val items = (0 until adapter.itemCount).map { adapter.getItem(it) }
        val names = items.map { (it as? SectionDrawerItem)?.name?.text ?: (it as? PrimaryDrawerItem)?.name?.text }
        // The nulls are items that are neither SectionDrawerItem nor PrimaryDrawerItem, so they
        // have no name to compare.
        assertEquals(listOf("Contents", null, "Chapter One", "Chapter Two", "LANDMARKS", null, "Start"), names.map { it?.toString() })
        // The RecyclerView is measured and laid out at a fixed 600 by 1200, so view holders exist
        // and can be found by position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 600, 1200)
        // Position 3 is Chapter Two, so the tap must lead to the 50% page.
        recycler.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitForLabel("50%")
    }

    @Test
    fun annotationButtonTogglesAHighlightOfTheSelectionAndEmptyingASearchKeepsIt() {
        openEpub()
        val button = view<View>(R.id.annotationButton)
        // The button stays hidden until there is a selection and hides again after each press.
        assertEquals(View.GONE, button.visibility)
        fun highlights() = engine().viewAnnotations().values.flatten()
        // Selecting text shows the button, and pressing it toggles a highlight for that text. The
        // wait expects the given highlight count and the button hidden again.
        fun pressOnSelection(text: String, highlightsAfter: Int) {
            engine().select(text)
            reader.waitUntil { button.visibility == View.VISIBLE }
            button.performClick()
            reader.waitUntil { highlights().size == highlightsAfter && button.visibility == View.GONE }
        }
        // Highlighting cat and then mat gives two highlights. The mat highlight is kept to check
        // later that it survives.
        pressOnSelection("cat", 1)
        pressOnSelection("mat", 2)
        val mat = highlights()[1]
        // A search for sat adds one match annotation beside the two highlights. Emptying the
        // search removes only that match, leaving both highlights.
        search("sat")
        reader.waitUntil { highlights().size == 3 }
        search("")
        reader.waitUntil { highlights().size == 2 }
        // Pressing on cat again removes its highlight, so only the mat highlight remains.
        pressOnSelection("cat", 1)
        assertEquals(listOf(mat), highlights())
    }

    @Test
    fun tapsToggleToolbarAndSheetsAndAnImageTapLoadsItsBytes() {
        openEpub(image = true)
        val bars = listOf(view<View>(R.id.appBarLayout), view<View>(R.id.bottom_sheet), view<View>(R.id.search_bottom_sheet))
        // The toolbar and both bottom sheets start hidden, and each tap on the page toggles all
        // three together.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), bars.map { it.visibility })
        engine().click()
        reader.waitUntil { bars.all { it.visibility == View.VISIBLE } }
        engine().click()
        reader.waitUntil { bars.all { it.visibility == View.GONE } }

        val loaded = mutableListOf<ByteArray>()
        // coverImageData is private, so reflection reads the LiveEvent from the activity's
        // ViewModel in order to observe the bytes an image tap loads.
        @Suppress("UNCHECKED_CAST")
        val images = ReaderViewModel::class.java.getDeclaredField("coverImageData").apply { isAccessible = true }
            .get(activity.getViewModel<ReaderViewModel>()) as LiveEvent<ByteArray>
        // observeForever needs no lifecycle owner, and it collects every emission into loaded.
        images.observeForever { loaded += it }
        engine().clickImage()
        reader.waitUntil { loaded.isNotEmpty() }
        // The first loaded bytes must equal the image that withImage put into the book.
        assertTrue(ReaderRule.IMAGE.contentEquals(loaded[0]))
    }
}
