/*
 * Defines the request for a byte range from a random-access data source, identified by sourceId,
 * with start and end offsets held as Long. writeTo emits the three numbers after the base
 * NativeMessage output. parse reads them back and fails with IOException on the first missing key.
 */
package reader.fetch

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

internal sealed class FetchRequestMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    internal class Request(val sourceId: Int, val start: Long, val end: Long): FetchRequestMessage("IRandomAccessDataSourceFetchRequest") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("sourceId")
            generator.writeNumber(this.sourceId)
            generator.writeFieldName("start")
            generator.writeNumber(this.start)
            generator.writeFieldName("end")
            generator.writeNumber(this.end)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): Request {
                // Keys are read in the order sourceId, start, end, so when several are missing the
                // exception names the first. start and end use asLong, which keeps offsets beyond
                // the Int range.
                val sourceId = (node.get("sourceId")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'sourceId'")).asInt()
                val start = (node.get("start")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'start'")).asLong()
                val end = (node.get("end")
                    ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'end'")).asLong()
                return Request(sourceId, start, end)
            }
        }
    }
}
