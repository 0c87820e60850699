/*
 * Holds an ordered list of orphan text pattern rules and reads and writes it as a JSON rules array
 * of objects.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class OrphanTextPatternOptions(
    val rules: List<OrphanTextPatternOptionsRule>

) {
    /**
     * Writes the rules as an array and wraps each rule's bare fields in its own object. An empty
     * list writes an empty array.
     */
    fun write(generator: JsonGenerator) {

        generator.writeFieldName("rules")
        generator.writeStartArray()

        rules.forEach { rule ->

            generator.writeStartObject()

            rule.write(generator)

            generator.writeEndObject()
        }

        generator.writeEndArray()

    }

    companion object OrphanTextPatternOptionsParser {
        fun parse(node: ObjectNode): OrphanTextPatternOptions {
            // rules is required: a missing key throws IOException, while an empty array parses to
            // an empty list.
            val rulesNode = node.get("rules")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptions: 'rules'")

            // Every element must be an object. A single bad element fails the whole parse;
            // otherwise the rules keep their input order.
            val  rules = rulesNode.map { element ->
                if (element !is ObjectNode) {
                    throw IOException(
                        "JsonParser: Expected an object when parsing OrphanTextPatternOptionsRule. Actual: $element"
                    )
                }

                OrphanTextPatternOptionsRule.parse(element)
            }

            return OrphanTextPatternOptions(rules)
        }
    }
}
