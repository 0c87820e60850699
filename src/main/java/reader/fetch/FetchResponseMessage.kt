package reader.fetch

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

internal sealed class FetchResponseMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * The payload travels as a base64 string rather than raw bytes, so the receiver has to decode
     * it.
     */
    internal class Response(private val base64: String): FetchResponseMessage("IRandomAccessDataSourceFetchResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("base64")
            generator.e1(this.base64)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): Response = Response(
                (node.A("base64") ?: throw IOException("JsonParser: Property missing when parsing Fetch: 'base64'")
                    ).w()
            )
        }
    }
}
