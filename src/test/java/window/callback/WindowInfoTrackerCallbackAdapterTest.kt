/*
 * Checks that WindowInfoTrackerCallbackAdapter passes each layout from the tracker's flow to a
 * Consumer, on the executor given with it. Adding the same consumer twice for one activity must
 * still deliver each layout only once. After removeListener, no further layout may arrive.
 */
package window.callback

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Application
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WindowInfoTrackerCallbackAdapterTest {

    @Test
    fun listenerGetsLayoutInfoOnItsExecutorUntilRemoved() {
        // With replay = 1, the flow keeps the latest layout. tryEmit then succeeds even with no
        // collector waiting, and a collector that starts late still receives it.
        val layouts = MutableSharedFlow<WindowLayoutInfo>(replay = 1)
        val tracker = object : WindowInfoTracker {
            override fun windowLayoutInfo(activity: Activity) = layouts
        }
        val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "layout-exec") }
        val received = LinkedBlockingQueue<Pair<String, WindowLayoutInfo>>()
        val consumer = Consumer<WindowLayoutInfo> { received += Thread.currentThread().name to it }
        val adapter = WindowInfoTrackerCallbackAdapter(tracker)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        try {
            adapter.addLayoutInfoListener(activity, executor, consumer)
            adapter.addLayoutInfoListener(activity, executor, consumer)
            val info = WindowLayoutInfo(emptyList())
            layouts.tryEmit(info)

            assertEquals("layout-exec" to info, received.poll(5, TimeUnit.SECONDS))
            // The single-thread executor runs tasks in order, so waiting for an empty task lets
            // every delivery already queued run first. Any duplicate delivery would therefore be
            // in the queue before the poll.
            executor.submit {}.get()
            assertNull(received.poll())

            adapter.removeListener(consumer)
            layouts.tryEmit(WindowLayoutInfo(emptyList()))
            executor.submit {}.get()
            assertNull(received.poll(200, TimeUnit.MILLISECONDS))
        } finally {
            executor.shutdownNow()
        }
    }
}
