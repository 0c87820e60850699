package app.document.model

import java.io.IOException

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

data class Rect (

    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double
) {

    companion object {

        /**
         * Every coordinate is required: a missing key throws IOException instead of defaulting to
         * zero, so a partial rectangle is never built.
         */
        fun parse(node: q_2): Rect {
            val x =
                node.A("x")?.l() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'x'")
            val y =
                node.A("y")?.l() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'y'")
            val width =
                node.A("width")?.l() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'width'")
            val height =
                node.A("height")?.l() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'height'")

            return Rect(
                x,
                y,
                width,
                height
            )
        }
    }

    /**
     * Writes bare fields only; the caller must open and close the enclosing object around this
     * call.
     */
    fun write(generator: g) = with(generator) {
        B0("x")
        E0(x)
        B0("y")
        E0(y)
        B0("width")
        E0(width)
        B0("height")
        E0(height)
    }
}
