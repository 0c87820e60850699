/*
 * One orphan text rule with a pattern string, optional flags and an integer penalty, along with
 * its JSON write and parse.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class OrphanTextPatternOptionsRule(
    val flags: String?,
    val pattern: String,
    val penalty: Int
) {
    /**
     * Writes bare fields into an object the caller has opened. flags is left out when it is null,
     * and parse reads a missing flags key back as null.
     */
    fun write(generator: JsonGenerator) {
        if (flags != null) {
            generator.writeFieldName("flags")
            generator.writeString(flags)
        }
        generator.writeFieldName("pattern")
        generator.writeString(pattern)
        generator.writeFieldName("penalty")
        generator.writeNumber(penalty)
    }

    companion object OrphanTextPatternOptionsRuleParser {
        fun parse(node: ObjectNode): OrphanTextPatternOptionsRule {

            val flagsNode = node.get("flags")
            val flags = flagsNode?.asText();

            // pattern is checked before penalty, so when both are missing the error names pattern.
            val patternNode = node.get("pattern")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'pattern'")
            val pattern = patternNode.asText();

            val penaltyNode = node.get("penalty")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'penalty'")
            // asInt gives 0 for a value it cannot convert, so a non-numeric penalty parses as 0
            // instead of failing.
            val penalty = penaltyNode.asInt();

            return OrphanTextPatternOptionsRule(
                flags = flags,
                pattern = pattern,
                penalty = penalty
            )
        }
    }
}
