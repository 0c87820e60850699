/*
 * Describes one file stored in the chunked archive: its path, its compression method, its
 * compressed and uncompressed sizes as Long, an Int entry size, where its bytes begin (a chunk
 * index and an offset within that chunk) and how many chunks they span. writeTo emits the eight
 * properties in declaration order into an object the caller opens and closes. parseFromNode
 * rebuilds the entry from an ObjectNode, requires every property, and throws IOException naming
 * the first one that is missing.
 */
package app.zip.archive

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ZipEntry(
    val compressedSize: Long,

    val compressionMethod: Int,

    val entrySize: Int,

    val numChunks: Int,

    val path: String,

    val startChunkIndex: Int,

    val startOffsetInChunk: Int,

    val uncompressedSize: Long,
) {
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("compressedSize")
        generator.writeNumber(compressedSize)
        generator.writeFieldName("compressionMethod")
        generator.writeNumber(compressionMethod)
        generator.writeFieldName("entrySize")
        generator.writeNumber(entrySize)
        generator.writeFieldName("numChunks")
        generator.writeNumber(numChunks)
        generator.writeFieldName("path")
        generator.writeString(path)
        generator.writeFieldName("startChunkIndex")
        generator.writeNumber(startChunkIndex)
        generator.writeFieldName("startOffsetInChunk")
        generator.writeNumber(startOffsetInChunk)
        generator.writeFieldName("uncompressedSize")
        generator.writeNumber(uncompressedSize)
    }

    companion object {
        fun parseFromNode(node: ObjectNode): ZipEntry {
            // The checks run in declaration order, so when both compressedSize and path are absent
            // the error names compressedSize. longValue and intValue convert rather than validate:
            // a non-numeric node gives 0, and intValue cuts down a number too large for Int.
            val compressedSize: Long = node.get("compressedSize")?.longValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'compressedSize'")
            val compressionMethod: Int = node.get("compressionMethod")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'compressionMethod'")
            val entrySize: Int = node.get("entrySize")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'entrySize'")
            val numChunks: Int = node.get("numChunks")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'numChunks'")
            val pathProp = node.get("path")
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'path'")
            // textValue returns the string only for a text node; any other kind of node gives
            // null.
            val path = pathProp.textValue()
            val startChunkIndex: Int = node.get("startChunkIndex")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'startChunkIndex'")
            val startOffsetInChunk: Int = node.get("startOffsetInChunk")?.intValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'startOffsetInChunk'")
            val uncompressedSize: Long = node.get("uncompressedSize")?.longValue()
                ?: throw IOException("JsonParser: Property missing when parsing ZipEntry: 'uncompressedSize'")
            return ZipEntry(
                compressedSize = compressedSize,
                compressionMethod = compressionMethod,
                entrySize = entrySize,
                numChunks = numChunks,
                path = path,
                startChunkIndex = startChunkIndex,
                startOffsetInChunk = startOffsetInChunk,
                uncompressedSize = uncompressedSize,
            )
        }
    }
}
