/*
 * Maps the X and Y axes to and from their JSON string forms.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class Axis(private val value: String) {
    /* Horizontal axis.*/
    X("X"),
    /* Vertical axis.*/
    Y("Y");

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(this.value)
    }

    companion object {
        /**
         * Built once, on the first parse, from every constant keyed by its string value; e.g. "Y"
         * maps to Y.
         */
        private val lookup = lazy<HashMap<String, Axis>> {
            val map = HashMap<String, Axis>()

            for (value in values()) {
                map.put(value.value, value)
            }

            map
        }

        private fun getMap(): HashMap<String, Axis> { return lookup.value }

        fun parse(node: JsonNode): Axis {
            // The lookup uses the node's text and is case-sensitive, so "x" fails with an
            // IOException that quotes the node.
            return getMap().get(node.asText()) ?: run {
                throw IOException("JsonParser: Unexpected enum value for Axis: '$node'")
            }
        }
    }
}
