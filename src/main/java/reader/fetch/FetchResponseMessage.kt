/*
 * Defines the reply to a fetch request, which carries its payload as one base64 string. writeTo
 * appends it after the base NativeMessage output, and parse reads it back from an ObjectNode.
 */
package reader.fetch

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

internal sealed class FetchResponseMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    internal class Response(private val base64: String): FetchResponseMessage("IRandomAccessDataSourceFetchResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("base64")
            generator.writeString(this.base64)
        }

        companion object {
            /**
             * A missing base64 key raises IOException, and the text is kept as read without being
             * decoded here.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Response = Response(
                (node.get("base64") ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'base64'")
                    ).asText()
            )
        }
    }
}
