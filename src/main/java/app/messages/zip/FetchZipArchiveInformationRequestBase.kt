/*
 * A request without fields. parse ignores the node it gets, and writeTo adds nothing after the
 * NativeMessage output, so the message is told apart only by its fixed type string.
 */
package app.messages.zip

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

internal sealed class FetchZipArchiveInformationRequestBase(type: String) : NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    internal class FetchZipArchiveInformationRequest :
        FetchZipArchiveInformationRequestBase("IResourceProviderFetchZipArchiveInformationRequest") {
        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchZipArchiveInformationRequest = FetchZipArchiveInformationRequest()
        }
    }
}
