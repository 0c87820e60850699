package app.layout.penalty

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options holding a list of orphan text pattern rules; the "rules" property is required when
 * parsing and always written.
 */
data class OrphanTextPatternOptions(
    val rules: List<OrphanTextPatternOptionsRule>

) {
    fun write(generator: g) {

        // Writes the key and an array; each rule is wrapped in its own object, so rule.write only
        // emits fields, not braces.
        generator.B0("rules")
        generator.W0()

        rules.forEach { rule ->

            generator.a1()

            rule.write(generator)

            generator.y0()
        }

        generator.x0()

    }

    companion object OrphanTextPatternOptionsParser {
        /**
         * Throws IOException when "rules" is absent or any element is not an object; an empty
         * array yields an empty list.
         */
        fun parse(node: q_2): OrphanTextPatternOptions {
            val rulesNode = node.A("rules")
                ?: throw IOException("JsonParser: Property missing when parsing OrphanTextPatternOptions: 'rules'")

            val  rules = rulesNode.map { element ->
                if (element !is q_2) {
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
