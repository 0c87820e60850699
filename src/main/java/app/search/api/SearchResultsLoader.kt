package app.search.api

import app.cache.Result
import com.telnetro.readingsystem.base.SearchResultItem

/**
 * The results of one run of a text query.
 */
interface SearchResultsLoader {
    /**
     * Suspends until all results that are left have arrived.
     */
    suspend fun takeRemaining(): Result<List<SearchResultItem>>
}
