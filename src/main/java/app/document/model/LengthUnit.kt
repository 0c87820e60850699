package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/**
 * Serialized by its string value, which equals the constant name. Changing a string breaks reading
 * JSON written earlier.
 */
enum class LengthUnit(private val value: String) {
    /* Unit of measurement in CSS pixels.*/
    CSS_PIXELS("CSS_PIXELS"),
    /* Unit of measurement that is relative to some parent value.*/
    PERCENT("PERCENT"),
    /* Unit of measurement that is relative to real screen pixels.*/
    DEVICE_PIXELS("DEVICE_PIXELS");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built lazily on first parse, mapping each serialized string to its constant.
         */
        private val lookup = lazy<HashMap<String, LengthUnit>> {
            val map = HashMap<String, LengthUnit>()

            for (value in values()) {
                map.put(value.value, value)
            }

            map
        }

        private fun getMap(): HashMap<String, LengthUnit> { return lookup.value }

        /**
         * Exact match only. For example, "percent" in lower case is not found and throws an
         * IOException.
         */
        fun parse(node: JsonNode): LengthUnit {
            return getMap().get(node.asText()) ?: run {
                throw IOException("JsonParser: Unexpected enum value for LengthUnit: '$node'")
            }
        }
    }
}
