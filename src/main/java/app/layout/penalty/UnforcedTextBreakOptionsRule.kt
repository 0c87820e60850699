/*
 * One break rule with optional minLines, minLinesFromCss and penalty fields, along with its JSON
 * write and parse.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class UnforcedTextBreakOptionsRule(
    val minLines: Int? = null,
    val minLinesFromCss: Boolean? = null,
    val penalty: Int? = null,
) {
    /**
     * Writes only the non-null fields, so an all-null rule inside its caller's object comes out as
     * {}.
     */
    fun write(generator: JsonGenerator) {
        if (minLines != null) {
            generator.writeFieldName("minLines")
            generator.writeNumber(minLines)
        }
        if (minLinesFromCss != null) {
            generator.writeFieldName("minLinesFromCss")
            generator.writeBoolean(minLinesFromCss)
        }
        if (penalty != null) {
            generator.writeFieldName("penalty")
            generator.writeNumber(penalty)
        }
    }

    companion object UnforcedTextBreakOptionsRuleParser {
        fun parse(node: ObjectNode): UnforcedTextBreakOptionsRule {
            // No field is required and no type is checked. Missing keys stay null, while asInt and
            // asBoolean turn values they cannot convert into 0 and false.
            val minLines = node.get("minLines")?.asInt();
            val minLinesFromCss = node.get("minLinesFromCss")?.asBoolean();
            val penalty = node.get("penalty")?.asInt()

            return UnforcedTextBreakOptionsRule(
                minLines = minLines,
                minLinesFromCss = minLinesFromCss,
                penalty = penalty
            )
        }
    }
}
