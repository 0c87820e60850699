/*
 * Lists the three whitespace behaviours with their JSON strings and maps between the constants and
 * those strings.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class EpubWhitespaceBehaviour(val wireValue: String) {
    COLLAPSE("COLLAPSE"), PRESERVE("PRESERVE"), IGNORE("IGNORE");

    fun write(generator: JsonGenerator) {
        generator.writeString(wireValue)
    }


    companion object WhitespaceBehaviourParser {
        /**
         * Built once, on first use, by folding every constant into a HashMap keyed by its wire
         * string.
         */
        private val lookupMap: Map<String, EpubWhitespaceBehaviour> by lazy {
            EpubWhitespaceBehaviour.values().fold(HashMap<String, EpubWhitespaceBehaviour>()) { lookupMap, value ->
                lookupMap[value.wireValue] = value

                lookupMap
            }
        }

        fun parse(node: JsonNode): EpubWhitespaceBehaviour {
            // Matching is exact and case-sensitive, so "collapse" throws IOException. Parsing uses
            // the node's text form, so a non-string node is matched by that text.
            return lookupMap[node.asText()] ?: throw IOException("JsonParser: Unexpected enum value for EpubContentPositionTimelineWhitespaceBehavior: '${node}'")
        }
    }
}
