/*
 * Records where an archive's signature sits, as a chunk index plus a byte range inside that chunk,
 * together with a SHA-1 hash string, and converts it to and from Jackson JSON. writeTo and
 * parseFromNode use the same three property names, so an object written by one parses back through
 * the other to an equal instance.
 */
package app.zip.archive

import app.cache.resource.ByteRange
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ZipArchiveSignature(
    val dataChunkIndex: Int,
    val rangeWithinDataChunk: ByteRange,
    val sha1Hash: String,
) {
    /**
     * Expects an object that is already open; the nested range is wrapped in its own object
     * because ByteRange.writeTo writes fields only.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("dataChunkIndex")
        generator.writeNumber(dataChunkIndex)
        generator.writeFieldName("rangeWithinDataChunk")
        generator.writeStartObject()
        rangeWithinDataChunk.writeTo(generator)
        generator.writeEndObject()
        generator.writeFieldName("sha1Hash")
        generator.writeString(sha1Hash)
    }

    companion object {
        fun parseFromNode(node: ObjectNode): ZipArchiveSignature {
            // Jackson's intValue gives 0 for a node that is not numeric, so "dataChunkIndex": "3"
            // parses as 0 rather than failing; only an absent property throws.
            val dataChunkIndex: Int = node.get("dataChunkIndex")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'dataChunkIndex'")
            val rangeWithinDataChunk: ByteRange = node.get("rangeWithinDataChunk")?.let { element ->
                if (element !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ByteRange. Actual: $element")
                }
                ByteRange.parseFromNode(element)
            } ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'rangeWithinDataChunk'")
            val sha1HashProp = node.get("sha1Hash")
                ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveSignature: 'sha1Hash'")
            val sha1Hash = sha1HashProp.textValue()
            return ZipArchiveSignature(
                dataChunkIndex = dataChunkIndex,
                rangeWithinDataChunk = rangeWithinDataChunk,
                sha1Hash = sha1Hash,
            )
        }
    }
}
