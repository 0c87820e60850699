package app.search

import app.cache.Result
import app.channel.ReaderDocumentSearchChannel
import app.render.errors.wrap
import app.search.api.SearchResultsLoader
import com.telnetro.readingsystem.base.SearchResultItem
import kotlinx.coroutines.CancellationException

/**
 * The result iterator of one query run; its id comes from SearchIdCounter and is sent with the run.
 */
class SearchResultsLoaderImpl(private val searchChannel: ReaderDocumentSearchChannel) : SearchResultsLoader {

    @JvmField
    val searchResultIteratorId: Int = SearchIdCounter.getNextId()

    init {
        // Bumps the shared counter so the next loader gets the following id.
        SearchIdCounter.setNextId(searchResultIteratorId + 1)
    }

    override suspend fun takeRemaining(): Result<List<SearchResultItem>> {
        return try {
            Result.Success(searchChannel.iteratorTakeRemaining(searchResultIteratorId))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.Failure(e.wrap())
        }
    }
}
