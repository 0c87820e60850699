/*
 * Lists the envelope kinds of native bridge traffic. Each is written as a JSON string equal to its
 * constant name and parsed back through a lazily built lookup map.
 */
package app.nativebridge

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class NativeEnvelopeType(val value: String) {
    BRIDGE_READY("BRIDGE_READY"),
    NOTIFICATION("NOTIFICATION"),
    REQUEST("REQUEST"),
    RESPONSE_SUCCESS("RESPONSE_SUCCESS"),
    RESPONSE_ERROR("RESPONSE_ERROR");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        private val valueMap: HashMap<String, NativeEnvelopeType> by lazy {
            val hashMap: HashMap<String, NativeEnvelopeType> = HashMap()

            for (item in values()) {
                hashMap[item.value] = item
            }

            hashMap
        }

        private val lookupMap: Map<String, NativeEnvelopeType>
            get() {
                return valueMap
            }

        fun parse(node: JsonNode): NativeEnvelopeType {
            // Exact, case-sensitive match on the node text: for example "REQUEST" yields REQUEST,
            // while "request" or any unknown kind throws IOException.
            return lookupMap[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for NativeEnvelopeType: '$node'")
        }
    }
}
