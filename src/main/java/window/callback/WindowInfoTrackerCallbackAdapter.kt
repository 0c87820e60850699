package window.callback

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Adapts a [WindowInfoTracker] so that window layout info can be received through
 * [Consumer] callbacks. It uses coroutines to collect the windowLayoutInfo flow data.
 */
internal class WindowInfoTrackerCallbackAdapter(
    private val tracker: WindowInfoTracker,
) : WindowInfoTracker {

    private val lock = ReentrantLock()
    /**
     * Keyed by consumer, so each consumer has at most one job; every read and write of this map
     * happens under lock.
     */
    private val jobs = mutableMapOf<Consumer<*>, Job>()

    override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> {
        return tracker.windowLayoutInfo(activity)
    }

    /**
     * Adds a listener that receives the [WindowLayoutInfo] updates of an activity.
     * @param activity the activity whose window layout info is observed
     * @param executor the executor on which the updates are collected and delivered
     * @param consumer the callback we will call for each [WindowLayoutInfo]
     */
    fun addLayoutInfoListener(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
        val flow = tracker.windowLayoutInfo(activity)
        addListener(executor, consumer, flow)
    }

    /**
     * Removes a listener that we previously added and cancels the [Job] that
     * collects the updates for it.
     * @param consumer The callback object we registered when the listener was added
     */
    fun removeListener(consumer: Consumer<WindowLayoutInfo>) {
        cancelCollection(consumer)
    }

    private fun <T> addListener(executor: Executor, consumer: Consumer<T>, flow: Flow<T>) {
        lock.withLock {
            // At most one collection runs per consumer.
            if (jobs[consumer] == null) {
                // Each listener gets its own scope on the given executor, so cancelling its job
                // stops only that consumer's collection, and accept is called on that executor.
                val scope = CoroutineScope(executor.asCoroutineDispatcher())
                jobs[consumer] = scope.launch {
                    flow.collect { data -> consumer.accept(data) }
                }
            }
        }
    }

    private fun cancelCollection(consumer: Consumer<*>) {
        lock.withLock {
            // Removing an unknown consumer does nothing. After removal, adding the same consumer
            // again starts a new collection.
            jobs[consumer]?.cancel()
            jobs.remove(consumer)
        }
    }
}
