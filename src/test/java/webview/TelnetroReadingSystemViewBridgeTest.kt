/*
 * Checks in Robolectric, on one plain Activity, that a TelnetroReadingSystemView loads the engine
 * page and that licence events coming back from it reach a listener added to the view's engine.
 * The licence is set on LicenseManager first. The listener records one word per callback kind. The
 * loaded URL and the recorded words are checked only after the main looper is idled.
 */
package webview

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.reader.callbacks.LicenseEventListener
import com.telnetro.readingsystem.base.LicenseEngineEventData
import com.telnetro.readingsystem.base.LicenseManager
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import errors.LicenseKeyAlreadySetException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The page here is the engine stand-in of the test run: it reports BRIDGE_READY when the view loads
 * it, and answers the configuration with a blocked licence event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelnetroReadingSystemViewBridgeTest {

    @Test
    fun theLicenceGoesToThePageAndItsLicenceEventComesBackToTheEngineListeners() {
        try {
            LicenseManager.setLicense("3f2504e0-4f89-41d3-9a0c-0305e82c3301", "made-up-secret")
        } catch (e: LicenseKeyAlreadySetException) {
            // Another test in this process has set it already.
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TelnetroReadingSystemView(activity)
        activity.setContentView(view)
        val events = mutableListOf<String>()
        view.getReadingSystemEngine().addLicenseEventListener(object : LicenseEventListener {
            override fun onReadingSessionPending(event: LicenseEngineEventData) { events += "pending" }
            override fun onReadingSessionOffline(event: LicenseEngineEventData) { events += "offline" }
            override fun onReadingSessionContinued(event: LicenseEngineEventData) { events += "continued" }
            override fun onReadingSessionStarted(event: LicenseEngineEventData) { events += "started" }
            override fun onReadingSessionBlocked(event: LicenseEngineEventData) { events += "blocked" }
        })

        shadowOf(Looper.getMainLooper()).idle()

        val page = shadowOf(view.getWebView())
        assertTrue(page.lastLoadedUrl.endsWith("/assets/com_telnetro/index.html"))
        // Exactly one event is expected, and it is the blocked one. A repeated delivery or any
        // other callback would make the list differ.
        assertEquals(listOf("blocked"), events)
    }
}
