package app.cache.resource

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Only url is required; every other field is optional and kept as null when missing.
 */
class WebResourceMetadata(
    private val acceptsRanges: Boolean?,
    private val mediaType: String?,
    private val pathRelativeToBaseUrl: String?,
    private val size: Long?,
    private val url: String
) {

    /**
     * Optional fields that are null are skipped, not written, so a write followed by a parse gives
     * back the same nulls. The caller opens and closes the enclosing object.
     */
    fun writeTo(generator: g) {
        acceptsRanges?.also {
            generator.B0("acceptsRanges")
            generator.v0(it)
        }
        mediaType?.also {
            generator.B0("mediaType")
            generator.e1(it)
        }
        pathRelativeToBaseUrl?.also {
            generator.B0("pathRelativeToBaseUrl")
            generator.e1(it)
        }
        size?.also {
            generator.B0("size")
            generator.H0(it)
        }
        // Always written last, since parse requires it.
        generator.B0("url")
        generator.e1(url)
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
     * Null fields count as zero, keeping hashes consistent with equals.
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
        @Throws(IOException::class)
        fun parse(node: q_2): WebResourceMetadata {
            val acceptsRanges = node.A("acceptsRanges")?.j()
            val mediaType = node.A("mediaType")?.w()
            val pathRelativeToBaseUrl = node.A("pathRelativeToBaseUrl")?.w()
            val size = node.A("size")?.u()
            val urlNode = node.A("url")
                ?: throw IOException("JsonParser: Property missing when parsing WebResourceMetadata: 'url'")
            val url = urlNode.w()
            return WebResourceMetadata(acceptsRanges, mediaType, pathRelativeToBaseUrl, size, url)
        }
    }
}
