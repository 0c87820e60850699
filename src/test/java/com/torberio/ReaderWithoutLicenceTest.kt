package com.torberio

import android.os.Looper
import android.util.Log
import errors.LicenseKeyMissingException
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The reader without a licence key: the SDK logs and throws LicenseKeyMissingException when the engine
 * page is ready. The licence is set once per Robolectric sandbox, so this class asks for a sandbox of
 * its own (its instrumented-package list differs from the other tests'), where no key has been set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.torberio"])
class ReaderWithoutLicenceTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val reader = ReaderRule(licensed = false)

    @Test
    fun withoutAKeyTheReaderLogsAndThrowsLicenseKeyMissing() {
        val book = TestBooks.epub(folder.newFile("book.epub"))

        // Idling the main looper runs the posted work in which the page reports ready. The
        // exception is raised there, not by start, so idle() has to stay inside the assertThrows
        // block.
        assertThrows(LicenseKeyMissingException::class.java) {
            reader.start(book, "getTelnetroReaderEPub")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The SDK logs the error before throwing, so the entry is already present once
        // assertThrows returns.
        assertTrue(ShadowLog.getLogsForTag("TelnetroReaderFramework").any { it.type == Log.ERROR })
    }
}
