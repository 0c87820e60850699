package app.layout.penalty

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * All three fields are optional; each is written only when non-null and read back as null when
 * absent.
 */
data class UnforcedTextBreakOptionsRule(
    val minLines: Int? = null,
    val minLinesFromCss: Boolean? = null,
    val penalty: Int? = null,
) {
    /**
     * Emits fields only; with all fields null nothing is written, leaving an empty object from the
     * caller.
     */
    fun write(generator: g) {
        if (minLines != null) {
            generator.B0("minLines")
            generator.G0(minLines)
        }
        if (minLinesFromCss != null) {
            generator.B0("minLinesFromCss")
            generator.v0(minLinesFromCss)
        }
        if (penalty != null) {
            generator.B0("penalty")
            generator.G0(penalty)
        }
    }

    companion object UnforcedTextBreakOptionsRuleParser {
        fun parse(node: q_2): UnforcedTextBreakOptionsRule {
            val minLines = node.A("minLines")?.r();
            val minLinesFromCss = node.A("minLinesFromCss")?.j();
            val penalty = node.A("penalty")?.r()

            return UnforcedTextBreakOptionsRule(
                minLines = minLines,
                minLinesFromCss = minLinesFromCss,
                penalty = penalty
            )
        }
    }
}
