package reader.fetch

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Each nested class passes its wire type name to NativeMessage, which writes the type before the
 * subclass fields, so every subclass must call super.writeTo first.
 */
internal sealed class FetchRequestMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    internal class Request(val sourceId: Int, val start: Long, val end: Long): FetchRequestMessage("IRandomAccessDataSourceFetchRequest") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            // Field names written here must match the keys parse reads, so a rename on one side
            // breaks round-tripping.
            generator.B0("sourceId")
            generator.G0(this.sourceId)
            generator.B0("start")
            generator.H0(this.start)
            generator.B0("end")
            generator.H0(this.end)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): Request {
                val sourceId = (node.A("sourceId")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'sourceId'")).r()
                // start and end are read as long values, so offsets past the Int range survive
                // parsing.
                val start = (node.A("start")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'start'")).u()
                val end = (node.A("end")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'end'")).u()
                return Request(sourceId, start, end)
            }
        }
    }
}
