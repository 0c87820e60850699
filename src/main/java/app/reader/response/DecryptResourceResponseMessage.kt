package app.reader.response

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

internal sealed class DecryptResourceResponseMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * The shape matches the fetch response, a single base64 field, but it carries its own type
     * string so the receiver routes it to decryption handling.
     */
    class DecryptResourceResponse(private val base64: String): DecryptResourceResponseMessage("IReaderPublicationDecryptResourceResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("base64")
            generator.e1(this.base64)
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): DecryptResourceResponse = DecryptResourceResponse(
                (node.A("base64") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'base64'")
                ).w()
            )
        }
    }
}
