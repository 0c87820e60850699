/*
 * Defines the reply to a decrypt-resource request, which carries the result as a single base64
 * string field. writeTo appends that field after the base NativeMessage output, and parse reads it
 * back from an ObjectNode.
 */
package app.reader.response

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

internal sealed class DecryptResourceResponseMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class DecryptResourceResponse(private val base64: String): DecryptResourceResponseMessage("IReaderPublicationDecryptResourceResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("base64")
            generator.writeString(this.base64)
        }

        companion object {
            /**
             * A missing base64 key raises IOException, and any node that is present is converted
             * with asText.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): DecryptResourceResponse = DecryptResourceResponse(
                (node.get("base64") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'base64'")
                ).asText()
            )
        }
    }
}
