package com.torberio

import android.Manifest
import android.os.Looper
import android.util.Log
import com.torberio.utils.AnalyticsClient
import errors.LicenseKeyMissingException
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Job 11 without a licence key: the SDK logs and throws LicenseKeyMissingException when the engine
 * page is ready. The licence is set once per Robolectric sandbox, so this class asks for a sandbox of
 * its own (its instrumented-package list differs from the other tests'), where no key has been set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.torberio"])
class ReaderWithoutLicenceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val analytics = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(AnalyticsClient.URL_PROPERTY)
        analytics.shutdown()
    }

    @Test
    fun withoutAKeyTheReaderLogsAndThrowsLicenseKeyMissing() {
        analytics.start()
        System.setProperty(AnalyticsClient.URL_PROPERTY, analytics.url("/api/analytics").toString())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val intent = readerIntent(TestBooks.epub(folder.newFile("book.epub")))

        assertThrows(LicenseKeyMissingException::class.java) {
            Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(ShadowLog.getLogsForTag("TelnetroReaderFramework").any { it.type == Log.ERROR })
    }
}
