/*
 * Writes a publication's reading settings and its spine as fields of an object the caller has
 * already opened. The scalar and enum settings come first, and each enum writes its own string
 * value. The spine then follows as an array: this method opens and closes an object for each
 * ContentDocumentData, whose write emits only fields. No JSON parsing happens in this class.
 */
package app.contentdocument

import com.fasterxml.jackson.core.JsonGenerator

public open class PublicationData(
    public val defaultLayout: ContentDocumentLayout,
    public val hashSignature: String,
    public val pageProgressionDirection: PageProgressionDirection,
    public val preferredFlowMode: ContentDocumentFlowMode,
    public val preferredOrientation: PublicationOrientation,
    public val preferredSyntheticSpreadBehavior: SyntheticSpreadBehavior,
    public val spine: List<ContentDocumentData>,
    public val type: PublicationFormat
) {
    public open fun write(generator: JsonGenerator) {
        generator.writeFieldName("defaultLayout")
        defaultLayout.write(generator)
        generator.writeFieldName("hashSignature")
        // hashSignature is written exactly as given, with no check on its format or length.
        generator.writeString(hashSignature)
        generator.writeFieldName("pageProgressionDirection")
        pageProgressionDirection.write(generator)
        generator.writeFieldName("preferredFlowMode")
        preferredFlowMode.write(generator)
        generator.writeFieldName("preferredOrientation")
        preferredOrientation.write(generator)
        generator.writeFieldName("preferredSyntheticSpreadBehavior")
        preferredSyntheticSpreadBehavior.write(generator)
        generator.writeFieldName("spine")
        generator.writeStartArray()
        // The spine entries are written in list order, and their own indexInSpine values are not
        // compared with their positions in the list.
        spine.forEach { v ->
            generator.writeStartObject()
            v.write(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
        generator.writeFieldName("type")
        type.write(generator)
    }

    public companion object
}
