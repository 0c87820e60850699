package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Rule with a required pattern and penalty and optional flags; flags are omitted from output when
 * null.
 */
data class OrphanTextPatternOptionsRule(
    val flags: String?,
    val pattern: String,
    val penalty: Int
) {
    /**
     * Emits fields only, without braces; the caller wraps them in an object.
     */
    fun write(generator: g) {
        if (flags != null) {
            generator.B0("flags")
            generator.e1(flags)
        }
        generator.B0("pattern")
        generator.e1(pattern)
        generator.B0("penalty")
        generator.G0(penalty)
    }

    companion object OrphanTextPatternOptionsRuleParser {
        /**
         * Throws IOException when "pattern" or "penalty" is missing; a missing "flags" leaves
         * flags null.
         */
        fun parse(node: q_2): OrphanTextPatternOptionsRule {

            val flagsNode = node.A("flags")
            val flags = flagsNode?.w();

            val patternNode = node.A("pattern")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'pattern'")
            val pattern = patternNode.w();

            val penaltyNode = node.A("penalty")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptionsRule: 'penalty'")
            val penalty = penaltyNode.r();

            return OrphanTextPatternOptionsRule(
                flags = flags,
                pattern = pattern,
                penalty = penalty
            )
        }
    }
}
