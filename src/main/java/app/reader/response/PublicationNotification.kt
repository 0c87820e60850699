package app.reader.response

import app.layout.penalty.EpubReaderPublicationOptions
import app.nativebridge.NativeMessage
import app.reader.options.PdfReaderPublicationOptions
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import util.ReaderHelper
import o.c.a.b.*
import o.c.a.c.*

sealed class PublicationNotification(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * The only field written is syncMediaTimelineId; no publication id is sent with this
     * notification.
     */
    class DestroySyncMediaTimelineNotification(private val syncMediaTimelineId: Int): PublicationNotification("IReaderPublicationDestroySyncMediaTimelineNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("syncMediaTimelineId")
            generator.G0(this.syncMediaTimelineId)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): DestroySyncMediaTimelineNotification = DestroySyncMediaTimelineNotification(
                (node.A("syncMediaTimelineId") ?: throw IOException("JsonParser: Property missing when parsing DestroySyncMediaTimeline: 'syncMediaTimelineId'")).r())
        }
    }

    class SetEpubOptionsNotification(private val publicationId: Int, private val options: EpubReaderPublicationOptions): PublicationNotification("IReaderPublicationSetEpubOptionsNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("publicationId")
            // The publicationId value and the options key are handed to ReaderHelper.configure,
            // and the options are then written into the structure it opens; the y0 after them
            // closes that structure, so the call order must not change.
            ReaderHelper.configure(generator, this.publicationId, "options")

                this.options.writeJson(generator)
            generator.y0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SetEpubOptionsNotification = SetEpubOptionsNotification(
                (node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing SetEpubOptions: 'publicationId'")).r(),
                ((node.A("options") ?: throw IOException("JsonParser: Property missing when parsing SetEpubOptions: 'options'")).let { if (it is q_2) it else throw IOException("JsonParser: Expected an object when parsing EpubReaderPublicationOptions. Actual: $it") }).let { EpubReaderPublicationOptions.parse(it) }
            )
        }
    }

    /**
     * Same layout as the EPUB variant, but it sends PDF options under the same options key; the
     * type string is what tells the two apart.
     */
    class SetPdfOptionsNotification(private val publicationId: Int, private val options: PdfReaderPublicationOptions): PublicationNotification("IReaderPublicationSetPdfOptionsNotification") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("publicationId")
            ReaderHelper.configure(generator, this.publicationId, "options")

                this.options.write(generator)
            generator.y0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): SetPdfOptionsNotification = SetPdfOptionsNotification(
                (node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing SetPdfOptions: 'publicationId'")).r(),
                ((node.A("options") ?: throw IOException("JsonParser: Property missing when parsing SetPdfOptions: 'options'")).let { if (it is q_2) it else throw IOException("JsonParser: Expected an object when parsing PdfReaderPublicationOptions. Actual: $it") }).let { PdfReaderPublicationOptions.parse(it) }
            )
        }
    }
}
