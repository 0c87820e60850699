/*
 * Defines publication-level notifications: one names a sync-media timeline to destroy by id, and
 * two carry reading options for a publication, one for EPUB and one for PDF. Each subclass pairs a
 * writeTo, which emits its fields after the base NativeMessage output, with a companion parse that
 * reads the same keys back. parse throws IOException when a key is missing or a nested options
 * value is not an object. The EPUB and PDF variants share one layout and differ only in the
 * options type and the method used to write it.
 */
package app.reader.response

import app.layout.penalty.EpubReaderPublicationOptions
import app.nativebridge.NativeMessage
import app.reader.options.PdfReaderPublicationOptions
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import util.ReaderHelper

sealed class PublicationNotification(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Only an id is carried. parse reads it with asInt, so a JSON null or non-numeric value
     * becomes 0 rather than failing.
     */
    class DestroySyncMediaTimelineNotification(private val syncMediaTimelineId: Int): PublicationNotification("IReaderPublicationDestroySyncMediaTimelineNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("syncMediaTimelineId")
            generator.writeNumber(this.syncMediaTimelineId)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): DestroySyncMediaTimelineNotification = DestroySyncMediaTimelineNotification(
                (node.get("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaTimeline: 'syncMediaTimelineId'")).asInt())
        }
    }

    class SetEpubOptionsNotification(private val publicationId: Int, private val options: EpubReaderPublicationOptions): PublicationNotification("IReaderPublicationSetEpubOptionsNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // The publicationId value and the options key are handed to ReaderHelper.writeNumberAndStartObjectField,
            // and the options are then written into the structure it opens; the writeEndObject after them
            // closes that structure, so the call order must not change.
            ReaderHelper.writeNumberAndStartObjectField(generator, this.publicationId, "options")

                this.options.writeJson(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetEpubOptionsNotification = SetEpubOptionsNotification(
                (node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing SetEpubOptions: 'publicationId'")).asInt(),
                ((node.get("options") ?: throw IOException("JsonParser: Property missing when parsing SetEpubOptions: 'options'")).let { if (it is ObjectNode) it else throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $it") }).let { EpubReaderPublicationOptions.parse(it) }
            )
        }
    }

    /**
     * Writes the same publicationId and options keys as the EPUB variant; only the type string
     * given to the base class and the options writer differ.
     */
    class SetPdfOptionsNotification(private val publicationId: Int, private val options: PdfReaderPublicationOptions): PublicationNotification("IReaderPublicationSetPdfOptionsNotification") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("publicationId")
            // As in the EPUB variant, the structure opened here is closed by the writeEndObject
            // below, and the PDF options are written in between.
            ReaderHelper.writeNumberAndStartObjectField(generator, this.publicationId, "options")

                this.options.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * parse checks that options is an ObjectNode before handing it to
             * PdfReaderPublicationOptions.parse, so an array or scalar there fails with an
             * IOException quoting the node.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): SetPdfOptionsNotification = SetPdfOptionsNotification(
                (node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing SetPdfOptions: 'publicationId'")).asInt(),
                ((node.get("options") ?: throw IOException("JsonParser: Property missing when parsing SetPdfOptions: 'options'")).let { if (it is ObjectNode) it else throw IOException("JsonParser: Expected an object when parsing PdfReaderPublicationOptions. Actual: $it") }).let { PdfReaderPublicationOptions.parse(it) }
            )
        }
    }
}
