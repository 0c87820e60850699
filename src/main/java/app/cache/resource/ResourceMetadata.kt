package app.cache.resource

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Only path is required; the other fields may be absent and are kept as null.
 */
class ResourceMetadata(val acceptsRanges: Boolean?, val mediaType: String?, private val path: String, val size: Long?) {

    /**
     * Null fields are left out entirely instead of written as null, so parse reads them back as
     * null again. Writes properties only; the caller must open and close the object.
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
        // Always written, since parse rejects metadata without a path.
        generator.B0("path")
        generator.e1(path)
        size?.also {
            generator.B0("size")
            generator.H0(it)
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
        @Throws(IOException::class)
        fun parse(node: q_2): ResourceMetadata {
            val acceptsRanges = node.A("acceptsRanges")?.j()
            val mediaType = node.A("mediaType")?.w()
            val pathNode = node.A("path")
                ?: throw IOException("JsonParser: Property missing when parsing ResourceMetadata: 'path'")
            val path = pathNode.w()
            val size = node.A("size")?.u()
            return ResourceMetadata(acceptsRanges, mediaType, path, size)
        }
    }
}
