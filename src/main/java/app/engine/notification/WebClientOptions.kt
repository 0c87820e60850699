package app.engine.notification

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Two required flags for the web client. Being a data class gives equals and copy on both flags.
 */
data class WebClientOptions(
    private val enableNativeDataSourceRequests: Boolean,
    private val useCustomProtocolsForRequestInterception: Boolean
) {
    /**
     * Writes only the two properties and no object start or end. The caller must open and close
     * the enclosing object.
     */
    fun serialize(gen: g) {
        gen.B0("enableNativeDataSourceRequests")
        gen.v0(enableNativeDataSourceRequests)
        gen.B0("useCustomProtocolsForRequestInterception")
        gen.v0(useCustomProtocolsForRequestInterception)
    }

    companion object Parser {
        /**
         * Both flags are required. A missing one throws IOException instead of falling back to
         * false.
         */
        @Throws(IOException::class)
        fun parse(node: q_2): WebClientOptions {
            val enableNativeDataSourceRequests: Boolean
            val enableNativeDataSourceRequestsNode = node.A("enableNativeDataSourceRequests")
            if (enableNativeDataSourceRequestsNode != null) {
                enableNativeDataSourceRequests = enableNativeDataSourceRequestsNode.j()
            } else {
                throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'enableNativeDataSourceRequests'")
            }
            val useCustomProtocolsForRequestInterception: Boolean
            val useCustomProtocolsForRequestInterceptionNode = node.A("useCustomProtocolsForRequestInterception")
            if (useCustomProtocolsForRequestInterceptionNode != null) {
                useCustomProtocolsForRequestInterception = useCustomProtocolsForRequestInterceptionNode.j()
            } else {
                throw IOException("JsonParser: Property missing when parsing WebClientOptions: 'useCustomProtocolsForRequestInterception'")
            }
            return WebClientOptions(enableNativeDataSourceRequests, useCustomProtocolsForRequestInterception,)
        }
    }
}
