package com.torberio

import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.torberio.eperpuswl.id.epusimigrasi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A book opens from the intent with its title and page label, and reopens where it was left. */
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val reader = ReaderRule()

    @Test
    fun epubOpensWithTitleAndPageLabelAndReopensAtTheSavedPosition() {
        // The reader deletes the book file when it is left, so each opening gets a copy.
        val first = reader.start(TestBooks.epub(folder.newFile("first.epub")), "getTelnetroReaderEPub")
        assertEquals("Tiny Book", first.get().findViewById<Toolbar>(R.id.toolbar).title)
        val startLabel = reader.waitForPage(first.get())

        first.get().findViewById<Button>(R.id.nextButton).performClick()
        // Page turns finish asynchronously, so the test waits for the label to change instead of
        // checking right after the click.
        reader.waitUntil { reader.pageLabel(first.get()) != startLabel }
        val savedLabel = reader.pageLabel(first.get())
        // The first activity is fully destroyed before the second starts, so the position must
        // come back from stored state.
        first.pause().stop().destroy()

        // The copy has another path, so the saved position cannot depend on the file path alone.
        val second = reader.start(TestBooks.epub(folder.newFile("second.epub")), "getTelnetroReaderEPub").get()
        reader.waitUntil { reader.pageLabel(second) == savedLabel }
        // Rules out a pass where the saved label equals the start label, which the wait alone
        // would accept.
        assertNotEquals(startLabel, reader.pageLabel(second))
    }

    @Test
    fun pdfOpensWithTitleAndPageLabel() {
        val activity = reader.start(TestBooks.pdf(folder.newFile("tiny.pdf")), "getTelnetroReaderPDF").get()
        assertEquals("Tiny Book", activity.findViewById<Toolbar>(R.id.toolbar).title)
        reader.waitForPage(activity)
    }
}
