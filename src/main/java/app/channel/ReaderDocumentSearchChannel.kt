/*
 * Sends search-iterator requests over the reader-document-search bridge channel and stores a
 * SearchAgentListener for other code to read. iteratorTakeRemaining sends a take-remaining request
 * for an iterator id and suspends until the reply arrives.
 */
package app.channel

import app.nativebridge.NativeBridgeChannelId
import app.messages.search.SearchIteratorNotification
import app.messages.search.SearchIteratorRequest
import com.telnetro.readingsystem.base.SearchResultItem

public class ReaderDocumentSearchChannel: BaseInteractor() {
    var searchAgentListener: SearchAgentListener? = null
        private set
    override fun getType() = NativeBridgeChannelId.READER_DOCUMENT_SEARCH

    public fun setSearchAgentListener(listener: SearchAgentListener) {
        this.searchAgentListener = listener
    }

    public suspend fun iteratorTakeRemaining(searchResultIteratorId: Int): List<SearchResultItem> {
        val request = SearchIteratorRequest.TakeRemainingRequest(searchResultIteratorId)
        val response = dispatcher.sendRequest(request, type).await()
        // The cast throws ClassCastException if the reply is any other message type.
        return (response as SearchIteratorNotification.SearchIteratorTakeRemainingResponse).items
    }
}
