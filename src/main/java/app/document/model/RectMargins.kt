/*
 * Holds four Length values for the left, top, right and bottom sides and converts them to and from
 * a JSON object with those keys. parse requires each side to be present and to be an object, and
 * hands each one to Length.fromJson. write wraps each side's Length output in its own nested
 * object, which is the shape parse reads back.
 */
package app.document.model

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class RectMargins (

    val left: Length,
    val top: Length,
    val right: Length,
    val bottom: Length
) {

    companion object {

        fun parse(node: ObjectNode): RectMargins {
            // A missing key and a value that is not an object produce two different IOException
            // messages, so the error shows which of the two checks failed.
            val left =
                Length.fromJson((node.get("left") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'left'")).let { it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val top =
                Length.fromJson((node.get("top") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'top'")).let { it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val right =
                Length.fromJson((node.get("right") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'right'")).let { it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })
            val bottom =
                Length.fromJson((node.get("bottom") ?: throw IOException("JsonParser: Property missing when parsing RectMargins: 'bottom'")).let { it as? ObjectNode ?: throw IOException("JsonParser: Expected an object when parsing Length. Actual: $it") })

            return RectMargins(
                left,
                top,
                right,
                bottom
            )
        }
    }

    /**
     * This method emits only field names and nested objects, so the caller must already have
     * opened the surrounding object. Length.writeTo is called between the start and end of each
     * side's object, so it writes only that side's inner fields.
     */
    fun write(generator: JsonGenerator) = with(generator) {
        writeFieldName("left")
        writeStartObject()
        left.writeTo(generator)
        writeEndObject()
        writeFieldName("top")
        writeStartObject()
        top.writeTo(generator)
        writeEndObject()
        writeFieldName("right")
        writeStartObject()
        right.writeTo(generator)
        writeEndObject()
        writeFieldName("bottom")
        writeStartObject()
        bottom.writeTo(generator)
        writeEndObject()
    }
}
