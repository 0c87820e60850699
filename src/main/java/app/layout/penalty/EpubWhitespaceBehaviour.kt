package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.n_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * wireValue is the exact string written and matched on parse; renaming a constant must keep its
 * wire value unchanged.
 */
enum class EpubWhitespaceBehaviour(val wireValue: String) {
    COLLAPSE("COLLAPSE"), PRESERVE("PRESERVE"), IGNORE("IGNORE");

    fun write(generator: g) {
        generator.e1(wireValue)
    }


    companion object WhitespaceBehaviourParser {
        /**
         * Built once on first use, mapping each wire string to its constant.
         */
        private val lookupMap: Map<String, EpubWhitespaceBehaviour> by lazy {
            EpubWhitespaceBehaviour.values().fold(HashMap<String, EpubWhitespaceBehaviour>()) { lookupMap, value ->
                lookupMap[value.wireValue] = value

                lookupMap
            }
        }

        /**
         * Matching is exact, so any other string, including a different case, throws IOException.
         */
        fun parse(node: n_2): EpubWhitespaceBehaviour {
            return lookupMap[node.w()] ?: throw IOException("JsonParser: Unexpected enum value for EpubContentPositionTimelineWhitespaceBehavior: '${node}'")
        }
    }
}
