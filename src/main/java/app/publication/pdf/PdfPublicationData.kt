/*
 * Converts a PDF publication to and from a Jackson JSON tree. It carries the fields shared through
 * PublicationData plus PDF metadata, with no cover image field. write lets the superclass emit the
 * shared fields into an object the caller has opened and then nests the metadata object. fromJson
 * reads every field as a required key, delegates the shared ones to their own parsers and the
 * metadata to PdfPublicationMetadata.fromJson.
 */
package app.publication.pdf

import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentFlowMode
import app.contentdocument.ContentDocumentLayout
import app.contentdocument.PageProgressionDirection
import app.contentdocument.PublicationData
import app.contentdocument.PublicationFormat
import app.contentdocument.PublicationOrientation
import app.contentdocument.SyntheticSpreadBehavior
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The superclass call fixes the format to PublicationFormat.PDF.
 */
class PdfPublicationData constructor(
  defaultLayout: ContentDocumentLayout,
  hashSignature: String,
  pageProgressionDirection: PageProgressionDirection,
  preferredFlowMode: ContentDocumentFlowMode,
  preferredOrientation: PublicationOrientation,
  preferredSyntheticSpreadBehavior: SyntheticSpreadBehavior,
  spine: List<ContentDocumentData>,
  public val metadata: PdfPublicationMetadata,
) : PublicationData(
  defaultLayout,
  hashSignature,
  pageProgressionDirection,
  preferredFlowMode,
  preferredOrientation,
  preferredSyntheticSpreadBehavior,
  spine,
  PublicationFormat.PDF,
) {

  /**
   * Writes bare fields with no enclosing braces; the caller opens and closes the outer object,
   * while this method wraps the metadata fields in their own nested object.
   */
  override fun write(generator: JsonGenerator) {
    super.write(generator)
    generator.writeFieldName("metadata")
    generator.writeStartObject()
    metadata.write(generator)
    generator.writeEndObject()
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): PdfPublicationData {
      // A key that is absent throws an IOException naming it; an explicit JSON null is a NullNode
      // and is handed on to the field's parser.
      val defaultLayout = ContentDocumentLayout.parse(
        node.get("defaultLayout")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'defaultLayout'"
          ),
      )
      // asText does no type check, so a numeric 42 becomes the string "42".
      val hashSignature = (
        node.get("hashSignature")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'hashSignature'"
          )
        ).asText()
      val pageProgressionDirection = PageProgressionDirection.fromJson(
        node.get("pageProgressionDirection")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'pageProgressionDirection'"
          ),
      )
      val preferredFlowMode = ContentDocumentFlowMode.fromJson(
        node.get("preferredFlowMode")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'preferredFlowMode'"
          ),
      )
      val preferredOrientation = PublicationOrientation.fromJson(
        node.get("preferredOrientation")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'preferredOrientation'"
          ),
      )
      val preferredSyntheticSpreadBehavior = SyntheticSpreadBehavior.parse(
        node.get("preferredSyntheticSpreadBehavior")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'preferredSyntheticSpreadBehavior'"
          ),
      )
      // The first spine element that is not an object aborts the whole parse; an empty array
      // yields an empty spine.
      val spine = (
        node.get("spine")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'spine'"
          )
        ).map { element ->
        if (element !is ObjectNode) {
          throw IOException(
            "JsonParser: Expected an object when parsing ContentDocumentData. Actual: $element"
          )
        }
        ContentDocumentData.fromJson(node = element)
      }
      val metadata = (
        node.get("metadata")
          ?: throw IOException(
            "JsonParser: Property missing when parsing PdfPublicationData: 'metadata'"
          )
        ).run {
        // The metadata must be an object, so a JSON null or a scalar throws here.
        if (this !is ObjectNode) {
          throw IOException(
            "JsonParser: Expected an object when parsing PdfPublicationMetadataData. Actual: $this"
          )
        }
        PdfPublicationMetadata.fromJson(node = this)
      }
      return PdfPublicationData(
        defaultLayout,
        hashSignature,
        pageProgressionDirection,
        preferredFlowMode,
        preferredOrientation,
        preferredSyntheticSpreadBehavior,
        spine,
        metadata,
      )
    }
  }
}
