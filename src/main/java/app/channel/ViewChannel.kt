/*
 * Routes view commands over the VIEW bridge channel. As a LocatorSource, it asks the engine for
 * the locator at a page index, and it can also ask the engine to navigate to a given locator.
 */
package app.channel

import app.locator.SimpleLocatorData
import app.nativebridge.NativeBridgeChannelId
import app.reader.notification.ViewRequest.FetchLocatorFromPageIndexRequest
import app.reader.notification.ViewRequest.GoToRequest
import app.reader.notification.ViewResponse.FetchLocatorFromPageIndexResponse
import com.telnetro.readingsystem.base.LocatorSource
import com.telnetro.readingsystem.base.ReaderViewGotoOptions

class ViewChannel: BaseInteractor(), LocatorSource {

    lateinit var callbacks: BridgeCallbacks

    private val channelId =  NativeBridgeChannelId.VIEW

    override fun getType(): NativeBridgeChannelId = channelId

    override suspend fun getLocatorAt(pageIndex: Int): SimpleLocatorData {
        val message = FetchLocatorFromPageIndexRequest(pageIndex = pageIndex)
        val response = dispatcher.sendRequest(message, type)
        // Suspends until the reply arrives; any reply other than FetchLocatorFromPageIndexResponse
        // makes the cast throw ClassCastException.
        return (response.await() as FetchLocatorFromPageIndexResponse).locator
    }

    suspend fun goTo(locator: SimpleLocatorData, options: ReaderViewGotoOptions = ReaderViewGotoOptions()): Any? {
        val message = GoToRequest(locator, options)
        val response = dispatcher.sendRequest(message, channelId)
        // The awaited reply is returned uncast, so callers get whatever value the dispatcher
        // resolves, possibly null.
        return response.await()
    }
}
