/*
 * Holds two boolean flags for a web client and converts them to and from JSON. serialize writes
 * both as named fields, and Parser.parse reads them back by the same names. serialize writes only
 * fields, so the caller must open and close the surrounding object.
 */
package app.engine.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class WebClientOptions(
    private val enableNativeDataSourceRequests: Boolean,
    private val useCustomProtocolsForRequestInterception: Boolean
) {
    fun serialize(gen: JsonGenerator) {
        gen.writeFieldName("enableNativeDataSourceRequests")
        gen.writeBoolean(enableNativeDataSourceRequests)
        gen.writeFieldName("useCustomProtocolsForRequestInterception")
        gen.writeBoolean(useCustomProtocolsForRequestInterception)
    }

    companion object Parser {
        /**
         * Both properties are required, and a missing one throws IOException. A present
         * non-boolean value goes through asBoolean and becomes false unless it is the text "true"
         * or a non-zero number.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebClientOptions {
            val enableNativeDataSourceRequests: Boolean
            val enableNativeDataSourceRequestsNode = node.get("enableNativeDataSourceRequests")
            if (enableNativeDataSourceRequestsNode != null) {
                enableNativeDataSourceRequests = enableNativeDataSourceRequestsNode.asBoolean()
            } else {
                throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'enableNativeDataSourceRequests'")
            }
            val useCustomProtocolsForRequestInterception: Boolean
            val useCustomProtocolsForRequestInterceptionNode = node.get("useCustomProtocolsForRequestInterception")
            if (useCustomProtocolsForRequestInterceptionNode != null) {
                useCustomProtocolsForRequestInterception = useCustomProtocolsForRequestInterceptionNode.asBoolean()
            } else {
                throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'useCustomProtocolsForRequestInterception'")
            }
            return WebClientOptions(enableNativeDataSourceRequests, useCustomProtocolsForRequestInterception,)
        }
    }
}
