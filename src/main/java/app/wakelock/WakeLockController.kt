package app.wakelock

import android.app.Activity
import android.view.WindowManager
import unnamed.KeepScreenOnRequest
import unnamed.KeepScreenOnResult

/**
 * Keeps the foreground activity's window flagged `FLAG_KEEP_SCREEN_ON` so the display stays
 * awake while held. The state is always read live from `window.attributes`.
 */
public class WakeLockController {
    private var activity: Activity? = null

    /**
     * Throws until setActivity has been given a non-null activity, and again after it is cleared
     * with null.
     */
    @Throws(WakeLockException::class)
    public fun getKeepScreenOn(): KeepScreenOnResult {
        val current = activity ?: throw WakeLockException()
        return KeepScreenOnResult(current.readKeepScreenOnFlag())
    }

    @Throws(WakeLockException::class)
    public fun setKeepScreenOn(message: KeepScreenOnRequest) {
        val current = activity ?: throw WakeLockException()
        // A null keepScreenOn throws NullPointerException here, not WakeLockException, so callers
        // must always fill it in.
        val want = message.keepScreenOn!!
        // The flag is read live rather than cached, so a change made elsewhere to the window is
        // still seen and never toggled twice.
        val live = current.readKeepScreenOnFlag()
        // Only touch the window when the flag actually has to change.
        if (want && !live) {
            current.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else if (!want && live) {
            current.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /** Whether `FLAG_KEEP_SCREEN_ON` is currently set on the window. */
    private fun Activity.readKeepScreenOnFlag(): Boolean =
        (window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0

    /**
     * Sets the activity whose window gets flagged. Pass `null` once it is gone so that
     * subsequent calls throw [WakeLockException].
     */
    public fun setActivity(activity: Activity?) {
        // Holds a strong reference, so leaving a destroyed activity here keeps it alive until null
        // is passed.
        this.activity = activity
    }
}
