package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Every field is optional; a null field is neither written nor required on parse, so it survives a
 * round trip as null.
 */
data class UnforcedTextBreakOptions(
    val loneWidowNotFragmented: UnforcedTextBreakOptionsRule? = null,
    val orphans: UnforcedTextBreakOptionsRule? = null,
    val textFragmentationPenalty: Int? = null,
    val widows: UnforcedTextBreakOptionsRule? = null,
) {

    /**
     * Nested rules are each wrapped in their own object because the rule's write emits only
     * fields.
     */
    fun write(generator: g) {
        if (loneWidowNotFragmented != null) {
            generator.B0("loneWidowNotFragmented")
            generator.a1()
            loneWidowNotFragmented.write(generator)
            generator.y0()
        }
        if (orphans != null) {
            generator.B0("orphans")
            generator.a1()
            orphans.write(generator)
            generator.y0()
        }
        if (textFragmentationPenalty != null) {
            generator.B0("textFragmentationPenalty");
            generator.G0(textFragmentationPenalty)
        }

        if (widows != null) {
            generator.B0("widows")
            generator.a1()
            widows.write(generator)
            generator.y0()
        }
    }

    companion object UnforcedTextBreakOptionsParser {
        fun parse(node: q_2): UnforcedTextBreakOptions {

            // For each nested rule: absent gives null, a non-object throws IOException, otherwise
            // it is parsed as a rule.
            val loneWidowNotFragmentedNode = node.A("loneWidowNotFragmented");
            val loneWidowNotFragmented = if (loneWidowNotFragmentedNode == null) null else {
                if (loneWidowNotFragmentedNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $loneWidowNotFragmentedNode")
                }
                UnforcedTextBreakOptionsRule.parse(loneWidowNotFragmentedNode)
            }

            val orphansNode = node.A("orphans");
            val orphans = if (orphansNode == null) null else {
                if (orphansNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing UnforcedTextBreakOptionsRule. Actual: $orphansNode")
                }
                UnforcedTextBreakOptionsRule.parse(orphansNode)
            }

            // Read as a plain integer; absent leaves it null.
            val textFragmentationPenalty = node.A("textFragmentationPenalty")?.r();

            val widowsNode = node.A("widows");
            val widows = if (widowsNode == null) null else {
                if (widowsNode !is q_2) {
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
