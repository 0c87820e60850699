/*
 * Routes one incoming native-bridge request to the channel that handles its message type. It
 * answers with an envelope that carries the same requestId. Fetch requests go to the random-access
 * data source channel and decrypt requests to the decrypt resource channel. Any other type throws,
 * and any exception from a handler becomes a RESPONSE_ERROR envelope rather than propagating.
 */
package app.resource

import app.nativebridge.NativeBridgeEnvelope
import app.nativebridge.NativeBridgeErrorResponse
import app.nativebridge.NativeEnvelopeType
import app.nativebridge.NativeMessage
import reader.fetch.FetchRequestMessage
import app.reader.response.DecryptResourceMessage
import errors.RequestFailedException
import kotlinx.coroutines.CancellationException
import webview.MessageDispatcher

internal suspend fun handleIncomingRequest(request: NativeMessage, bridge: MessageDispatcher, requestId: Int) {
    try {
        val response = when (request) {
            is FetchRequestMessage -> {
                bridge.randomAccessDataSourceChannel.handleIncomingRequestAsync(request)
            }
            is DecryptResourceMessage -> {
                bridge.decryptResourceChannel.decryptResource(request)
            }
            else -> {
                throw RequestFailedException();
            }
        }

        bridge.sendEnvelope(
            NativeBridgeEnvelope(
                id = requestId,
                type = NativeEnvelopeType.RESPONSE_SUCCESS,
                data = response,
                channel = null
            )
        );

    } catch (cancelled: CancellationException) {
        // Rethrown so that coroutine cancellation is not caught below and sent back as an error
        // response.
        throw cancelled
    } catch (error: Exception) {
        bridge.sendEnvelope(
            NativeBridgeEnvelope(
                id = requestId,
                type = NativeEnvelopeType.RESPONSE_ERROR,
                data = NativeBridgeErrorResponse(
                    errorType = "undefined",
                    message = error.message ?: "",
                ),
                channel = null
            )
        )
    }
}
