/*
 * Describes a resource by path, with optional range support, media type and size; writeTo and
 * parse move it to and from a JSON object, and equals, hashCode and toString cover all four
 * fields.
 */
package app.cache.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class ResourceMetadata(val acceptsRanges: Boolean?, val mediaType: String?, private val path: String, val size: Long?) {

    /**
     * Writes fields only, in the order acceptsRanges, mediaType, path, size, skipping null ones;
     * the caller opens and closes the object, and parse reads the skipped keys back as null.
     */
    fun writeTo(generator: JsonGenerator) {
        acceptsRanges?.also {
            generator.writeFieldName("acceptsRanges")
            generator.writeBoolean(it)
        }
        mediaType?.also {
            generator.writeFieldName("mediaType")
            generator.writeString(it)
        }
        generator.writeFieldName("path")
        generator.writeString(path)
        size?.also {
            generator.writeFieldName("size")
            generator.writeNumber(it)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceMetadata) return false
        if (acceptsRanges != other.acceptsRanges) return false
        if (mediaType != other.mediaType) return false
        if (path != other.path) return false
        if (size != other.size) return false
        return true
    }

    override fun hashCode(): Int {
        var result = acceptsRanges?.hashCode() ?: 0
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + path.hashCode()
        result = 31 * result + (size?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResourceMetadata(acceptsRanges=$acceptsRanges, mediaType=$mediaType, path=$path, size=$size)"
    }
    companion object {
        /**
         * Only path is required. An explicit JSON null is still a node, so it goes through
         * asBoolean, asText or asLong instead of becoming null; for example "size": null yields 0.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ResourceMetadata {
            val acceptsRanges = node.get("acceptsRanges")?.asBoolean()
            val mediaType = node.get("mediaType")?.asText()
            val pathNode = node.get("path")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'path'")
            val path = pathNode.asText()
            val size = node.get("size")?.asLong()
            return ResourceMetadata(acceptsRanges, mediaType, path, size)
        }
    }
}
