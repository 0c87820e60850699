/*
 * Bridges a callback-style request for navigation item references onto a suspending channel call
 * for one locator in one publication. The callback entry point hands a lambda over the suspend
 * variant, plus onSuccess and onError, to convertToCallbacksWithValue. The suspend variant queries
 * the channel with the publication id, the stored locator and the options, and returns any thrown
 * error as a Result.Failure.
 */
package reader

import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.channel.ReaderPublicationChannel
import app.locator.SimpleLocatorData
import app.render.errors.TypedException
import app.render.errors.wrap
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesOptions
import com.telnetro.readingsystem.base.FetchNavigationItemReferencesResultData
import com.telnetro.readingsystem.base.ReaderEventListener
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Content location that fetches navigation item references for its locator through the
 * reader channel.
 */
class ContentLocation(val locator: SimpleLocatorData, private val channel : ReaderPublicationChannel,private val publication : ReaderPublicationImpl) : ReaderEventListener, CoroutineScope {
    /**
     * Evaluated on each access, so every launch asks for the main dispatcher afresh instead of
     * keeping one context.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Built once per instance, from the same publication id, locator and channel that the fetch
     * uses.
     */
    val session: ReaderSession = ReaderSession(publication.publicationId, locator,channel)
    override fun fetchNavigationItemReferences(
        options: FetchNavigationItemReferencesOptions,
        onSuccess: (FetchNavigationItemReferencesResultData) -> Unit,
        onError: (TypedException) -> Unit
    ) {
        // Only a lambda is passed here, so no fetch starts in this method until
        // convertToCallbacksWithValue invokes it.
        return convertToCallbacksWithValue({ fetchNavigationItemReferencesSuspend(options) },onSuccess, onError)

    }

    suspend fun fetchNavigationItemReferencesSuspend(
        options: FetchNavigationItemReferencesOptions
    ): Result<FetchNavigationItemReferencesResultData> {
        return try {
            val success = channel.fetchNavigationItemReferences(publication.publicationId, locator, options)
            Result.Success(success)
        }  catch (error: kotlin.Throwable) {
            // Any Throwable, not just Exception, is wrapped here, so failures reach the caller as
            // a Result value instead of propagating.
            Result.Failure(wrap(error))
        }

    }
}
