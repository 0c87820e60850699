/*
 * Writes a publication's metadata items and their index lists as fields of an object the caller
 * has already opened. Each item is written as an object of its own. The three lists of integer
 * indexes are written next as number arrays, and the type value comes last.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator

public open class ManifestIndex(
    public val all: List<PublicationMetadataItem>,
    public val identifierIndexes: List<Int>,
    public val languageIndexes: List<Int>,
    public val titleIndexes: List<Int>,
    public val type: PublicationMetadataType
) {
    public open fun write(generator: JsonGenerator) {
        generator.writeFieldName("all")
        generator.writeStartArray()
        // This method opens and closes each item's object itself, so the item's serialize is
        // called to emit only fields, in the same way ContentDocumentData.write does.
        all.forEach { v ->
            generator.writeStartObject()
            v.serialize(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("identifierIndexes")
        generator.writeStartArray()
        // The index values are written exactly as stored, for example identifierIndexes [0, 2]
        // becomes [0,2].
        identifierIndexes.forEach { v -> generator.writeNumber(v) }
        generator.writeEndArray()
        generator.writeFieldName("languageIndexes")
        generator.writeStartArray()
        languageIndexes.forEach { v -> generator.writeNumber(v) }
        generator.writeEndArray()
        generator.writeFieldName("titleIndexes")
        generator.writeStartArray()
        titleIndexes.forEach { v -> generator.writeNumber(v) }
        generator.writeEndArray()
        generator.writeFieldName("type")
        type.write(generator)
    }

    public companion object
}
