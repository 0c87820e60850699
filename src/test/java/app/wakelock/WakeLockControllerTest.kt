/*
 * Tests WakeLockController against a Robolectric activity. After setActivity, each setKeepScreenOn
 * request sets or clears FLAG_KEEP_SCREEN_ON on the activity's window, and getKeepScreenOn reports
 * the same state. With no activity, or after it is set back to null, both calls throw
 * WakeLockException.
 */
package app.wakelock

import android.app.Activity
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.KeepScreenOnRequest
import android.app.Application
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WakeLockControllerTest {
    private val controller = WakeLockController()

    @Test
    fun keepScreenOnFlagFollowsRequests() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        controller.setActivity(activity)

        controller.setKeepScreenOn(KeepScreenOnRequest(true))
        // Masking with the flag tests only that bit, so other window flags do not affect the
        // result.
        assertEquals(FLAG_KEEP_SCREEN_ON, activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        assertEquals(true, controller.getKeepScreenOn().keepScreenOn)

        controller.setKeepScreenOn(KeepScreenOnRequest(false))
        assertEquals(0, activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON)
        assertEquals(false, controller.getKeepScreenOn().keepScreenOn)
    }

    @Test
    fun callsWithoutActivityFail() {
        assertThrows(WakeLockException::class.java) { controller.getKeepScreenOn() }

        controller.setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Setting null must behave like never having set an activity, as the throws below require.
        controller.setActivity(null)

        val e = assertThrows(WakeLockException::class.java) { controller.setKeepScreenOn(KeepScreenOnRequest(true)) }
        assertEquals("wakelock requires a foreground activity", e.message)
        assertThrows(WakeLockException::class.java) { controller.getKeepScreenOn() }
    }
}
