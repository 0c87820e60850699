/*
 * Converts one spine entry's layout and reading data to JSON and back. write streams eight fields
 * through a JsonGenerator and hands each enum field to that enum's own write method. fromJson
 * reads the same eight names from an ObjectNode and hands enum text to each enum's parse. Every
 * property must be present when parsing; a missing one stops parsing with an IOException that
 * names it.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * indexInSpine is stored and written as given; nothing here checks it against the spine's size or
 * order.
 */
public data class ContentDocumentData(
    public val hasRemoteResources: Boolean,
    public val inLinearContent: Boolean,
    public val indexInSpine: Int,
    public val layout: ContentDocumentLayout,
    public val mediaType: String?,
    public val pageSpreadSlot: PageSpreadSlot,
    public val scripted: Boolean,
    public val syntheticSpreadBehavior: SyntheticSpreadBehavior
) {
    /**
     * Emits fields only; the caller wraps them in an object, as PublicationData does for each
     * spine entry. The field order matches fromJson, though fromJson looks fields up by name and
     * does not depend on it.
     */
    public fun write(generator: JsonGenerator) {
        generator.writeFieldName("hasRemoteResources")
        generator.writeBoolean(hasRemoteResources)
        generator.writeFieldName("inLinearContent")
        generator.writeBoolean(inLinearContent)
        generator.writeFieldName("indexInSpine")
        generator.writeNumber(indexInSpine)
        generator.writeFieldName("layout")
        // The enum's write emits only a bare string, so the field name has to be written just
        // before it.
        layout.write(generator)
        // mediaType is always written, as JSON null when absent, because fromJson throws if the
        // property is missing altogether.
        if (mediaType != null) {
            generator.writeFieldName("mediaType")
            generator.writeString(mediaType)
        } else {
            generator.writeNullField("mediaType")
        }
        generator.writeFieldName("pageSpreadSlot")
        pageSpreadSlot.write(generator)
        generator.writeFieldName("scripted")
        generator.writeBoolean(scripted)
        generator.writeFieldName("syntheticSpreadBehavior")
        syntheticSpreadBehavior.write(generator)
    }

    public companion object {
        @Throws(IOException::class)
        public fun fromJson(node: ObjectNode): ContentDocumentData {
            // Jackson's asBoolean converts a value that is present but not a boolean instead of
            // rejecting it, so only a missing property causes the exception here.
            val hasRemoteResources = node.get("hasRemoteResources")?.asBoolean()
                ?: throw IOException(
                    "JsonParser: Property missing when parsing ContentDocumentData: 'hasRemoteResources'"
                )
            val inLinearContent = node.get("inLinearContent")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'inLinearContent'")
            // asInt also converts rather than fails, so a present value such as the text "abc"
            // becomes 0 instead of raising an error.
            val indexInSpine = node.get("indexInSpine")?.asInt()
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'indexInSpine'")
            // ContentDocumentLayout.parse throws its own IOException for text it does not know, so
            // this field fails when it is missing and when its value is unrecognized; the shown
            // PageSpreadSlot.parse behaves the same way.
            val layout = node.get("layout")?.let { v -> ContentDocumentLayout.parse(v) }
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'layout'")
            // A JSON null stands for a missing media type; only an absent property is an error
            val mediaType = (node.get("mediaType")
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'mediaType'"))
                .let { v -> if (v.isNull()) null else v.asText() }
            val pageSpreadSlot = node.get("pageSpreadSlot")?.let { v -> PageSpreadSlot.parse(v) }
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'pageSpreadSlot'")
            val scripted = node.get("scripted")?.asBoolean()
                ?: throw IOException("JsonParser: Property missing when parsing ContentDocumentData: 'scripted'")
            val syntheticSpreadBehavior = node.get("syntheticSpreadBehavior")?.let { v ->
                    SyntheticSpreadBehavior.parse(v)
                }
                ?: throw IOException(
                    "JsonParser: Property missing when parsing ContentDocumentData: 'syntheticSpreadBehavior'"
                )
            // The arguments follow the constructor's declared order, which is also the order used
            // by write and by the parsing above.
            return ContentDocumentData(
                hasRemoteResources, inLinearContent, indexInSpine, layout, mediaType, pageSpreadSlot, scripted,
                syntheticSpreadBehavior
            )
        }
    }
}
