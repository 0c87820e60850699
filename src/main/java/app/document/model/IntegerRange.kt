package app.document.model

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

/* Range of integers. */
data class IntegerRange(
    /* Lower bound of the integer range. */
    val start: Int,

    /* Upper bound of the integer range. */
    val end: Int
) {
    /**
     * Writes both bounds as integers in start, end order.
     */
    fun writeTo(generator: g) {
        generator.B0("start")
        generator.G0(start)
        generator.B0("end")
        generator.G0(end)
    }

    companion object {
        /**
         * Both keys are required. No ordering between start and end is checked, so start greater
         * than end is accepted as given.
         */
        fun fromJson(node: q_2): IntegerRange {

            var start: Int
            (node.A("start")
                    ?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'start'")).apply {
                start = r()
            }

            var end: Int
            (node.A("end")
                    ?: throw IOException("JsonParser: Property missing when parsing IntegerRange: 'end'")).apply {
                end = r()
            }

            return IntegerRange(
                    start = start,
                    end = end)
        }
    }
}
