package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Indicates how a sync media position relates to the current visible range.
 */
public enum class SyncMediaPositionRelativeToVisibleRange(public val `value`: String) {
    /**
     * The resulting position is within the currently visible range.
     */
    VISIBLE("VISIBLE"),
    /**
     * The resulting position is within the next visible range (the range immediately after the current visible range).
     */
    NEXT("NEXT"),
    /**
     * The resulting position is within the previous visible range (the range immediately before the current visible range).
     */
    PREVIOUS("PREVIOUS"),
    /**
     * The resulting position is in a later range.
     */
    AFTER_NEXT("AFTER_NEXT"),
    /**
     * The resulting position is in an earlier range.
     */
    BEFORE_PREVIOUS("BEFORE_PREVIOUS"),
    /**
     * There is no matching document for the position.
     */
    NO_MATCHING_DOCUMENT("NO_MATCHING_DOCUMENT");

    /**
     * Writes a bare string value, so the caller must already have written the field name. The text
     * equals the constant's name.
     */
    public fun write(generator: JsonGenerator) {
        generator.writeString(value)
    }

    public companion object {
        /**
         * Built once, on the first parse, and maps each wire string to its constant.
         */
        private val valueMap: kotlin.Lazy<HashMap<String, SyncMediaPositionRelativeToVisibleRange>>
            = kotlin.lazy {
                val result = HashMap<String, SyncMediaPositionRelativeToVisibleRange>()
                for(enumValue in SyncMediaPositionRelativeToVisibleRange.values()) {
                    result[enumValue.value] = enumValue
                }
                result
            }

        private fun lookupMap(): Map<String, SyncMediaPositionRelativeToVisibleRange> = valueMap.value

        /**
         * The lookup is exact and case-sensitive. "VISIBLE" parses, while "visible" or any unknown
         * string throws IOException.
         */
        @Throws(IOException::class)
        public fun parse(node: JsonNode): SyncMediaPositionRelativeToVisibleRange = lookupMap()[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for SyncMediaPositionRelativeToVisibleRange: '${node}'")
    }
}
