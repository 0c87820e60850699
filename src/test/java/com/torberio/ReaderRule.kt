package com.torberio

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.telnetro.readingsystem.base.LicenseManager
import com.torberio.eperpuswl.id.epusimigrasi.R
import com.torberio.utils.AnalyticsClient
import errors.LicenseKeyAlreadySetException
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts ReaderActivity behind the licence check (with a made-up key unless [licensed] is false), with analytics posted to a local server. */
class ReaderRule(private val licensed: Boolean = true) : ExternalResource() {
    /** The local analytics server; its recorded requests are what the reader posted. */
    val analytics = MockWebServer()

    override fun before() {
        // Every request gets an empty 200 response, so no post fails and each one is recorded in
        // order.
        analytics.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
        analytics.start()
        // This must be set before the reader starts, so that its posts go to the local server.
        System.setProperty(AnalyticsClient.URL_PROPERTY, analytics.url("/api/analytics").toString())
        // Robolectric reports permissions as not granted until they are granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        if (licensed) try {
            LicenseManager.setLicense("3f2b8c1e-7a4d-4e6b-9c2a-1d5e8f7a9b0c", "made-up-secret")
        } catch (alreadySet: LicenseKeyAlreadySetException) {
            // The licence lives for the whole test run; an earlier test set it.
        }
    }

    override fun after() {
        // Koin's global context would otherwise outlive the test, and the next startKoin would
        // fail as already started.
        stopKoin()
        // Cleared so that a later test never posts to a server that has already shut down.
        System.clearProperty(AnalyticsClient.URL_PROPERTY)
        analytics.shutdown()
    }

    /** Starts the reader on the book as the host app does, without waiting. */
    fun start(book: File, fileType: String): ActivityController<ReaderActivity> =
        Robolectric.buildActivity(ReaderActivity::class.java, readerIntent(book, fileType)).setup()

    /** Opens the book and waits for its page label. */
    fun open(book: File, fileType: String): ReaderActivity = start(book, fileType).get().also { waitForPage(it) }

    /** The label is "page / total", or a percentage when the timeline estimates its pages. */
    fun waitForPage(activity: ReaderActivity): String {
        // The pattern accepts labels such as "0 / 2", "50%" and "50 %".
        waitUntil { pageLabel(activity).matches(Regex("""\d+ / \d+|\d+\s?%""")) }
        return pageLabel(activity)
    }

    fun pageLabel(activity: ReaderActivity) = activity.findViewById<TextView>(R.id.pageProgressionLabel).text.toString()

    companion object {
        // Gives 24 bytes 0, 11, 22 … 253. All are distinct and below 256, so none wraps, and a
        // shifted or cut copy fails contentEquals.
        val IMAGE = ByteArray(24) { (it * 11).toByte() }

        /** The book with an image after the text of its first chapter. */
        fun withImage(book: File): File {
            // All entries are read into memory first, because the same file is overwritten next.
            val entries = ZipFile(book).use { zip -> zip.entries().toList().map { it.name to zip.getInputStream(it).readBytes() } }
            ZipOutputStream(book.outputStream()).use { zip ->
                (entries + ("OEBPS/cat.png" to IMAGE)).forEach { (name, bytes) ->
                    zip.putNextEntry(ZipEntry(name))
                    // replace affects every "</p>" in ch1.xhtml, so each paragraph of that chapter
                    // is followed by the image.
                    zip.write(if (name.endsWith("ch1.xhtml")) String(bytes).replace("</p>", "</p><img src=\"cat.png\" alt=\"\"/>").toByteArray() else bytes)
                }
            }
            return book
        }
    }

    /** Engine answers arrive on other threads and are handed to the main looper, so run it until they are in. */
    fun waitUntil(condition: () -> Boolean) {
        // A 10-second limit makes a missing engine answer fail the test instead of hanging it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for the reader" }
            // idle runs only what is queued now; the sleep gives other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}

/** The intent the host app starts the reader with. */
private fun readerIntent(book: File, fileType: String): Intent = Intent(Intent.ACTION_VIEW)
    .setClassName("com.torberio.eperpuswl.id.epusimigrasi", ReaderActivity::class.java.name)
    .putExtra(ReaderActivity.uriExtra, Uri.fromFile(book)).putExtra("fileType", fileType)
    .putExtra("bookTitle", "Tiny Book").putExtra("watermark", "reader@example.com").putExtra("token", "made-up-token")
    .putExtra("itemId", "7").putExtra("userId", "8").putExtra("clientID", "9").putExtra("clientVersion", "1.0")
    .putExtra("datetime", "2024-01-01 10:00:00").putExtra("deviceID", "device").putExtra("deviceModel", "model")
    .putExtra("osVersion", "15").putExtra("sessionName", "session")
