/*
 * Wraps ByteSource.readRange in a Deferred that is already completed when returned; the read runs
 * at once on the caller's thread, so any IOException is thrown here rather than stored in the
 * Deferred.
 */
package app.cache

import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

@Throws(IOException::class)
fun ByteSource.readAsync(start: Long, end: Long): Deferred<ByteArray> {
    val deferredResult = CompletableDeferred<ByteArray>()
    deferredResult.complete(this.readRange(start, end))
    return deferredResult
}
