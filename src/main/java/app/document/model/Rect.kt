/*
 * Holds an axis-aligned rectangle as four doubles and converts it to and from the JSON fields x,
 * y, width and height. parse requires all four keys, and write emits them as bare fields inside an
 * object the caller has opened.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class Rect (

    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double
) {

    companion object {

        fun parse(node: ObjectNode): Rect {
            // Only a missing key fails. A present value goes through asDouble, so the text "2.5"
            // becomes 2.5, and a value that is not numeric becomes 0.0.
            val x =
                node.get("x")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'x'")
            val y =
                node.get("y")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'y'")
            val width =
                node.get("width")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'width'")
            val height =
                node.get("height")?.asDouble() ?: throw IOException("JsonParser: Property missing when parsing Rect: 'height'")

            return Rect(
                x,
                y,
                width,
                height
            )
        }
    }

    /**
     * The fields come out in the order x, y, width, height.
     */
    fun write(generator: JsonGenerator) = with(generator) {
        writeFieldName("x")
        writeNumber(x)
        writeFieldName("y")
        writeNumber(y)
        writeFieldName("width")
        writeNumber(width)
        writeFieldName("height")
        writeNumber(height)
    }
}
