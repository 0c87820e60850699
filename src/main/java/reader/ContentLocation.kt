package reader

import app.cache.Result
import app.cache.convertToCallbacksWithValue
import app.channel.ReaderPublicationChannel
import app.locator.SimpleLocatorData
import app.render.errors.TypedExceptionData
import app.render.errors.wrap
import com.telnetro.readingsystem.base.d
import com.telnetro.readingsystem.base.s_2
import com.telnetro.readingsystem.base.t_2
import kotlin.coroutines.CoroutineContext
import x.a.d1
import x.a.o0

/**
 * Content location that fetches navigation item references for its locator through the
 * reader channel.
 */
class ContentLocation(val locator: SimpleLocatorData, private val channel : ReaderPublicationChannel,private val publication : ReaderPublicationImpl) : d, o0 {
    /**
     * Evaluated on each access, so every launch asks d1.c() afresh instead of keeping one context.
     */
    override val coroutineContext: CoroutineContext
        get() = d1.c()

    /**
     * Built once per location from the publication id and locator, sharing the same channel.
     */
    val navigator: ReaderSession = ReaderSession(publication.publicationId, locator,channel)
    override fun fetchNavigationItemReferences(
        options: s_2,
        onSuccess: (t_2?) -> Unit,
        onError: (TypedExceptionData?) -> Unit
    ) {
        // Bridges the suspend call to callbacks, running it on this object's coroutine context.
        return convertToCallbacksWithValue(this,{ fetchNavigationItemReferencesSuspend(options) },onSuccess, onError)

    }

    suspend fun fetchNavigationItemReferencesSuspend(
        options: s_2
    ): Result<t_2> {
        return try {
            val success = channel.fetchNavigationItemReferences(publication.publicationId, locator, options)
            Result.Success(success)
        }  catch (error: kotlin.Throwable) {
            // Every throwable, cancellation included, becomes a Failure rather than propagating,
            // so callers always get a Result.
            Result.Failure(wrap(error))
        }

    }
}
