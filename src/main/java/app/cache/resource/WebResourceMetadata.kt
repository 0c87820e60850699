/*
 * Metadata for a resource addressed by URL, optionally with a path relative to a base URL, media
 * type, size and range support; every field is private, so its values leave the object only
 * through writeTo, equals, hashCode and toString, while parse builds one from a JSON object.
 */
package app.cache.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

class WebResourceMetadata(
    private val acceptsRanges: Boolean?,
    private val mediaType: String?,
    private val pathRelativeToBaseUrl: String?,
    private val size: Long?,
    private val url: String
) {

    /**
     * Writes fields only, in the order acceptsRanges, mediaType, pathRelativeToBaseUrl, size, url,
     * omitting null optional ones; the caller supplies the surrounding object start and end.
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
        pathRelativeToBaseUrl?.also {
            generator.writeFieldName("pathRelativeToBaseUrl")
            generator.writeString(it)
        }
        size?.also {
            generator.writeFieldName("size")
            generator.writeNumber(it)
        }
        generator.writeFieldName("url")
        generator.writeString(url)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebResourceMetadata) return false
        if (acceptsRanges != other.acceptsRanges) return false
        if (mediaType != other.mediaType) return false
        if (pathRelativeToBaseUrl != other.pathRelativeToBaseUrl) return false
        if (size != other.size) return false
        if (url != other.url) return false
        return true
    }

    /**
     * Folds the fields in declaration order with factor 31, nulls counting as 0, over the same
     * fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = acceptsRanges?.hashCode() ?: 0
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (pathRelativeToBaseUrl?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebResourceMetadata(acceptsRanges=$acceptsRanges, mediaType=$mediaType, pathRelativeToBaseUrl=$pathRelativeToBaseUrl, size=$size, url=$url)"
    }
    companion object {
        /**
         * Only url is required and a missing one throws IOException; absent optional keys stay
         * null, so writeTo output parses back equal, while an explicit JSON null is a node
         * converted by asBoolean, asText or asLong.
         */
        @Throws(IOException::class)
        fun parse(node: ObjectNode): WebResourceMetadata {
            val acceptsRanges = node.get("acceptsRanges")?.asBoolean()
            val mediaType = node.get("mediaType")?.asText()
            val pathRelativeToBaseUrl = node.get("pathRelativeToBaseUrl")?.asText()
            val size = node.get("size")?.asLong()
            val urlNode = node.get("url")
                ?: throw IOException("JsonParser: Property missing when parsing WebResourceMetadata: 'url'")
            val url = urlNode.asText()
            return WebResourceMetadata(acceptsRanges, mediaType, pathRelativeToBaseUrl, size, url)
        }
    }
}
