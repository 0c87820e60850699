/*
 * Groups three optional rule objects (loneWidowNotFragmented, orphans and widows) with an optional
 * textFragmentationPenalty and converts them to and from JSON. Every field may be null, and null
 * means absent: write skips the field, and parse returns null when the key is missing, so a parsed
 * object writes back the same set of keys. Each of the three rule fields uses
 * UnforcedTextBreakOptionsRule for its nested object.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class UnforcedTextBreakOptions(
    val loneWidowNotFragmented: UnforcedTextBreakOptionsRule? = null,
    val orphans: UnforcedTextBreakOptionsRule? = null,
    val textFragmentationPenalty: Int? = null,
    val widows: UnforcedTextBreakOptionsRule? = null,
) {

    /**
     * Emits bare fields in a fixed order. Each rule is wrapped in its own nested object because
     * the rule's write emits fields only. For example,
     * UnforcedTextBreakOptions(textFragmentationPenalty = 5) writes only textFragmentationPenalty
     * with the value 5.
     */
    fun write(generator: JsonGenerator) {
        if (loneWidowNotFragmented != null) {
            generator.writeFieldName("loneWidowNotFragmented")
            generator.writeStartObject()
            loneWidowNotFragmented.write(generator)
            generator.writeEndObject()
        }
        if (orphans != null) {
            generator.writeFieldName("orphans")
            generator.writeStartObject()
            orphans.write(generator)
            generator.writeEndObject()
        }
        if (textFragmentationPenalty != null) {
            generator.writeFieldName("textFragmentationPenalty");
            generator.writeNumber(textFragmentationPenalty)
        }

        if (widows != null) {
            generator.writeFieldName("widows")
            generator.writeStartObject()
            widows.write(generator)
            generator.writeEndObject()
        }
    }

    companion object UnforcedTextBreakOptionsParser {
        fun parse(node: ObjectNode): UnforcedTextBreakOptions {

            val loneWidowNotFragmentedNode = node.get("loneWidowNotFragmented");
            // A missing key gives null, and a value that is present but is not an object, such as
            // a number, throws IOException. The same check is repeated for orphans and widows.
            val loneWidowNotFragmented = if (loneWidowNotFragmentedNode == null) null else {
                if (loneWidowNotFragmentedNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $loneWidowNotFragmentedNode")
                }
                UnforcedTextBreakOptionsRule.parse(loneWidowNotFragmentedNode)
            }

            val orphansNode = node.get("orphans");
            val orphans = if (orphansNode == null) null else {
                if (orphansNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $orphansNode")
                }
                UnforcedTextBreakOptionsRule.parse(orphansNode)
            }

            // This field gets no type check: a missing key gives null, but a non-numeric value
            // becomes 0 through asInt.
            val textFragmentationPenalty = node.get("textFragmentationPenalty")?.asInt();

            val widowsNode = node.get("widows");
            val widows = if (widowsNode == null) null else {
                if (widowsNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $widowsNode")
                }
                UnforcedTextBreakOptionsRule.parse(widowsNode)
            }

            return UnforcedTextBreakOptions(
                loneWidowNotFragmented = loneWidowNotFragmented,
                orphans = orphans,
                textFragmentationPenalty = textFragmentationPenalty,
                widows = widows
            )
        }
    }
}
