package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import java.util.HashMap

/**
 * Represents the reader document event state.
 */
public enum class ReaderDocumentEventState(public val `value`: String) {
    /**
     * The event has not been processed and the default action has not been
     * prevented.
     */
    NOT_PROCESSED("NOT_PROCESSED"),
    /**
     * The event has been processed and the default action has not been prevented.
     */
    PROCESSED("PROCESSED"),
    /**
     * The default action for the event is prevented.
     */
    DEFAULT_PREVENTED("DEFAULT_PREVENTED");

    /**
     * Writes the state's string value, which round-trips through parse.
     */
    fun writeTo(generator: JsonGenerator): Unit = generator.writeString(value)

    companion object ReaderDocumentEventStateParser {
        // The string-to-state map is filled once, on first access.
        private val valueLookup: Lazy<HashMap<String, ReaderDocumentEventState>> = lazy {
            val lookup = HashMap<String, ReaderDocumentEventState>()
            for (item in ReaderDocumentEventState.values()) {
                lookup[item.value] = item
            }
            lookup
        }

        private fun lookupMap(): Map<String, ReaderDocumentEventState> = valueLookup.value

        // An unrecognised state string throws an IOException; there is no fallback state.
        @Throws(IOException::class)
        public fun parse(node: JsonNode): ReaderDocumentEventState =
            lookupMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for ReaderDocumentEventState: '${node}'")
    }
}
