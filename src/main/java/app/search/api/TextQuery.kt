package app.search.api

import com.telnetro.readingsystem.base.PositionedItem

/**
 * A text query that can be run over reader documents.
 */
interface TextQuery {
    /**
     * DocumentTextQuery requires every item to be a ReaderDocument despite this wider type.
     */
    fun search(readerDocuments: List<PositionedItem>): SearchResultsLoader
}
