package com.torberio

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.telnetro.readingsystem.base.LicenseManager
import com.torberio.eperpuswl.id.epusimigrasi.R
import com.torberio.utils.AnalyticsClient
import errors.LicenseKeyAlreadySetException
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 1: a book opens from the intent with its title and page label, and reopens where it was left. */
@RunWith(RobolectricTestRunner::class)
class ReaderActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val analytics = MockWebServer()

    @Before
    fun setUp() {
        analytics.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
        analytics.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        System.setProperty(AnalyticsClient.URL_PROPERTY, analytics.url("/api/analytics").toString())
        try {
            LicenseManager.setLicense("3f2b8c1e-7a4d-4e6b-9c2a-1d5e8f7a9b0c", "made-up-secret")
        } catch (alreadySet: LicenseKeyAlreadySetException) {
            // The licence lives for the whole test run; an earlier test set it.
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(AnalyticsClient.URL_PROPERTY)
        analytics.shutdown()
    }

    @Test
    fun epubOpensWithTitleAndPageLabelAndReopensAtTheSavedPosition() {
        // The activity deletes the book file once loading has started, so each opening gets a copy.
        val first = open(TestBooks.epub(folder.newFile("first.epub")), "getTelnetroReaderEPub")
        assertEquals("Tiny Book", first.get().findViewById<Toolbar>(R.id.toolbar).title)
        val startLabel = waitForPageLabel(first)

        first.get().findViewById<Button>(R.id.nextButton).performClick()
        waitUntil { pageLabel(first) != startLabel }
        val savedLabel = pageLabel(first)
        first.pause().stop().destroy()

        val second = open(TestBooks.epub(folder.newFile("second.epub")), "getTelnetroReaderEPub")
        waitUntil { pageLabel(second) == savedLabel }
        assertNotEquals(startLabel, pageLabel(second))
    }

    @Test
    fun pdfOpensWithTitleAndPageLabel() {
        val reader = open(TestBooks.pdf(folder.newFile("tiny.pdf")), "getTelnetroReaderPDF")
        assertEquals("Tiny Book", reader.get().findViewById<Toolbar>(R.id.toolbar).title)
        waitForPageLabel(reader)
    }

    private fun open(book: File, fileType: String): ActivityController<ReaderActivity> {
        val intent = Intent(Intent.ACTION_VIEW)
            .setClassName("com.torberio.eperpuswl.id.epusimigrasi", ReaderActivity::class.java.name)
            .putExtra(ReaderActivity.uriExtra, Uri.fromFile(book))
            .putExtra("fileType", fileType)
            .putExtra("bookTitle", "Tiny Book")
            .putExtra("watermark", "reader@example.com")
            .putExtra("token", "made-up-token")
            .putExtra("itemId", "7")
            .putExtra("userId", "8")
            .putExtra("clientID", "9")
            .putExtra("clientVersion", "1.0")
            .putExtra("datetime", "2024-01-01 10:00:00")
            .putExtra("deviceID", "device")
            .putExtra("deviceModel", "model")
            .putExtra("osVersion", "15")
            .putExtra("sessionName", "session")
        return Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
    }

    private fun pageLabel(controller: ActivityController<ReaderActivity>) =
        controller.get().findViewById<TextView>(R.id.pageProgressionLabel).text.toString()

    /** The label is "page / total", or a percentage when the timeline estimates its pages. */
    private fun waitForPageLabel(controller: ActivityController<ReaderActivity>): String {
        waitUntil { pageLabel(controller).matches(Regex("""\d+ / \d+|\d+\s?%""")) }
        return pageLabel(controller)
    }

    /** Engine answers arrive on other threads and are handed to the main looper, so run it until they are in. */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for the reader" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
