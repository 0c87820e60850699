package app.document.model

import java.io.IOException

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

data class RectMargins (

    val left: Length,
    val top: Length,
    val right: Length,
    val bottom: Length
) {

    companion object {

        /**
         * Each side must be present and be an object; a missing key or a non-object value throws
         * IOException naming the problem.
         */
        fun parse(node: q_2): RectMargins {
            val left =
                Length.fromJson((node.A("left") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'left'")).let { it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val top =
                Length.fromJson((node.A("top") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'top'")).let { it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val right =
                Length.fromJson((node.A("right") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'right'")).let { it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val bottom =
                Length.fromJson((node.A("bottom") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'bottom'")).let { it as? q_2 ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })

            return RectMargins(
                left,
                top,
                right,
                bottom
            )
        }
    }

    /**
     * Fields are written in the fixed order left, top, right, bottom, each wrapped in its own
     * object. The caller supplies the outer object.
     */
    fun write(generator: g) = with(generator) {
        B0("left")
        // Each margin is framed with an open and a close call here, so Length.writeTo must emit
        // only its fields, matching how parse hands it an object.
        a1()
        left.writeTo(generator)
        y0()
        B0("top")
        a1()
        top.writeTo(generator)
        y0()
        B0("right")
        a1()
        right.writeTo(generator)
        y0()
        B0("bottom")
        a1()
        bottom.writeTo(generator)
        y0()
    }
}
