package app.channel

import app.nativebridge.NativeBridgeChannelId
import com.telnetro.nativebridge.message.search.SearchIncomingResponse
import app.messages.search.SearchIteratorRequest
import com.telnetro.readingsystem.base.SearchResultItem

public class ReaderDocumentSearchChannel: BaseInteractor() {
    private var interactor: TimelineListener? = null
    override val type = NativeBridgeChannelId.READER_DOCUMENT_SEARCH

    public fun setInteractor(interactor: TimelineListener) {
        this.interactor = interactor
    }

    public suspend fun iteratorTakeRemaining(maxReturnCount: Int): List<SearchResultItem> {
        val request = SearchIteratorRequest.TakeRemainingRequest(maxReturnCount)
        // Suspends until the bridge answers this request on this channel's type.
        val response = bridgeInput.sendRequest(request, type).await()
        // Throws ClassCastException if the bridge answers with any other response type.
        return (response as SearchIncomingResponse.IteratorTakeRemaining).items
    }
}
