package app.reader.response

import app.cache.resource.ResourceMetadata
import app.nativebridge.NativeMessage
import app.quabetec.QuabeTecEntry
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import util.ReaderHelper
import o.c.a.b.*
import o.c.a.c.*

internal sealed class DecryptResourceMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    class DecryptResourceRequest(val base64: String, val encryptionMethodName: String, val publicationId: Int, val resourceMetadata: ResourceMetadata, val quabeTecInfo: QuabeTecEntry): DecryptResourceMessage("IReaderPublicationDecryptResourceRequest") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("base64")
            generator.e1(this.base64)
            generator.B0("encryptionMethodName")
            generator.e1(this.encryptionMethodName)
            generator.B0("publicationId")
            // ReaderHelper.configure is handed the publicationId and the next key name,
            // resourceMetadata, and the metadata is written right after it; the y0 that follows
            // closes a structure this sequence opened, so the calls must stay in this order.
            ReaderHelper.configure(generator, this.publicationId, "resourceMetadata")
            this.resourceMetadata.writeTo(generator)
            generator.y0()
            generator.B0("quabeTecInfo")
            // quabeTecInfo is wrapped explicitly with a1 and y0, unlike resourceMetadata,
            // whose wrapping is left to the helper call above.
            generator.a1()
            this.quabeTecInfo.write(generator)
            generator.y0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): DecryptResourceRequest = DecryptResourceRequest(
                (node.A("base64") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'base64'")
                ).w(), (node.A("encryptionMethodName") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'encryptionMethodName'")
                ).w(), (node.A("publicationId") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'publicationId'")
                ).r(), ((node.A("resourceMetadata") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'resourceMetadata'")).let { if (it is q_2) it else throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $it") }).let { ResourceMetadata.parse(it) }, ((node.A("quabeTecInfo") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'quabeTecInfo'")).let { if (it is q_2) it else throw IOException("JsonParser: Expected an object when parsing QuabeTecEntry. Actual: $it") }).let { QuabeTecEntry.parse(it) }
            )
        }
    }
}
