/*
 * Holds the description of a zip archive split into data chunks and round-trips it through
 * Jackson: the byte ranges of the chunks, a signature record, and one record per entry. writeTo
 * emits the three properties into an object the caller has already opened and hands each nested
 * value to its own writeTo inside a start/end object pair. parseFromNode reverses this from an
 * ObjectNode tree by calling each nested type's parseFromNode, and throws IOException when a
 * property is missing or a nested value is not an object.
 */
package app.zip.archive

import app.cache.resource.ByteRange
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ZipArchiveInformation(
    val dataChunkDescriptors: List<ByteRange>,
    val signature: ZipArchiveSignature,
    val zipEntries: List<ZipEntry>,
) {
    /**
     * Writes only field/value pairs, so the caller must surround the call with writeStartObject
     * and writeEndObject; the nested types follow the same rule, which is why each one is wrapped
     * here.
     */
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("dataChunkDescriptors")
        generator.writeStartArray()
        for (element in dataChunkDescriptors) {
            generator.writeStartObject()
            element.writeTo(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("signature")
        generator.writeStartObject()
        signature.writeTo(generator)
        generator.writeEndObject()
        generator.writeFieldName("zipEntries")
        generator.writeStartArray()
        for (element in zipEntries) {
            generator.writeStartObject()
            element.writeTo(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    companion object {
        fun parseFromNode(node: ObjectNode): ZipArchiveInformation {
            // An explicit JSON null is a NullNode rather than a Kotlin null, so it gets past the
            // elvis check and, having no elements, yields an empty list instead of the
            // missing-property error.
            val dataChunkDescriptors: List<ByteRange> = node.get("dataChunkDescriptors")?.map { element ->
                if (element !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ByteRange. Actual: $element")
                }
                ByteRange.parseFromNode(element)
            } ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'dataChunkDescriptors'")
            // The same explicit null is not an ObjectNode here, so it raises the
            // expected-an-object error instead.
            val signature: ZipArchiveSignature = node.get("signature")?.let { element ->
                if (element !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ZipArchiveSignature. Actual: $element")
                }
                ZipArchiveSignature.parseFromNode(element)
            } ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'signature'")
            val zipEntries: List<ZipEntry> = node.get("zipEntries")?.map { element ->
                if (element !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ZipEntry. Actual: $element")
                }
                ZipEntry.parseFromNode(element)
            } ?: throw IOException("JsonParser: Property missing when parsing ZipArchiveInformation: 'zipEntries'")
            return ZipArchiveInformation(
                dataChunkDescriptors = dataChunkDescriptors,
                signature = signature,
                zipEntries = zipEntries,
            )
        }
    }
}
