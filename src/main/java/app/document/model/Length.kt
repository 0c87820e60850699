package app.document.model

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/**
 * Numeric value paired with its unit. For example, 50.0 with PERCENT is relative to the parent,
 * while 50.0 with CSS_PIXELS is absolute.
 */
data class Length(
        /* Numeric value of the length. */
        val value: Double,
        /* Unit of the length. */
        val unit: LengthUnit
) {
    fun writeTo(generator: g) {
        generator.B0("value")
        generator.E0(value)
        generator.B0("unit")
        unit.writeTo(generator)
    }

    companion object {
        /**
         * Both keys are required, and a missing one throws an IOException naming it. unit must be
         * one of the LengthUnit strings.
         */
        fun fromJson(node: q_2): Length {

            var value: Double
            (node.A("value")
                    ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")).apply {
                value = l()
            }

            var unit: LengthUnit
            (node.A("unit")
                    ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")).apply {
                unit = LengthUnit.parse(this)
            }

            return Length(
                    value = value,
                    unit = unit)
        }
    }
}
