/*
 * Defines the request message that carries encoded resource data to be decrypted, along with the
 * publication id, the resource metadata and the quabeTecInfo entry. writeTo serialises the fields
 * through a Jackson generator after the base NativeMessage output. The companion parse rebuilds
 * the same request from an ObjectNode, so the key names in both places must match. The nested
 * metadata and entry objects are handed to their own writers and parsers.
 */
package app.reader.response

import app.cache.resource.ResourceMetadata
import app.nativebridge.NativeMessage
import app.quabetec.QuabeTecEntry
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import util.ReaderHelper

internal sealed class DecryptResourceMessage(type: String): NativeMessage(type) {
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * Each serialised key mirrors a constructor property. Renaming one means changing both writeTo
     * and parse; otherwise a written request fails to parse with the missing-property IOException.
     */
    class DecryptResourceRequest(val base64: String, val encryptionMethodName: String, val publicationId: Int, val resourceMetadata: ResourceMetadata, val quabeTecInfo: QuabeTecEntry): DecryptResourceMessage("IReaderPublicationDecryptResourceRequest") {
        override fun writeTo(generator: JsonGenerator) {
            // Calling super first keeps whatever NativeMessage writes ahead of the request fields.
            super.writeTo(generator)
            generator.writeFieldName("base64")
            generator.writeString(this.base64)
            generator.writeFieldName("encryptionMethodName")
            generator.writeString(this.encryptionMethodName)
            generator.writeFieldName("publicationId")
            // ReaderHelper.writeNumberAndStartObjectField is handed the publicationId and the next key name,
            // resourceMetadata, and the metadata is written right after it; the writeEndObject that follows
            // closes a structure this sequence opened, so the calls must stay in this order.
            ReaderHelper.writeNumberAndStartObjectField(generator, this.publicationId, "resourceMetadata")
            this.resourceMetadata.writeTo(generator)
            generator.writeEndObject()
            generator.writeFieldName("quabeTecInfo")
            // quabeTecInfo is wrapped explicitly with writeStartObject and writeEndObject, unlike resourceMetadata,
            // whose wrapping is left to the helper call above.
            generator.writeStartObject()
            this.quabeTecInfo.write(generator)
            generator.writeEndObject()
        }

        companion object {
            /**
             * Reads the five keys in constructor order. A missing key raises an IOException that
             * names it, and a non-object resourceMetadata or quabeTecInfo raises an IOException
             * quoting the actual node. Scalars go through Jackson's lenient asText and asInt, so a
             * JSON null or non-numeric publicationId becomes 0 rather than an error.
             */
            @Throws(IOException::class)
            fun parse(node: ObjectNode): DecryptResourceRequest = DecryptResourceRequest(
                (node.get("base64") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'base64'")
                ).asText(), (node.get("encryptionMethodName") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'encryptionMethodName'")
                ).asText(), (node.get("publicationId") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'publicationId'")
                ).asInt(), ((node.get("resourceMetadata") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'resourceMetadata'")).let { if (it is ObjectNode) it else throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $it") }).let { ResourceMetadata.parse(it) }, ((node.get("quabeTecInfo") ?: throw IOException("JsonParser: Property missing when parsing DecryptResource: 'quabeTecInfo'")).let { if (it is ObjectNode) it else throw IOException("JsonParser: Expected an object when parsing QuabeTecEntry. Actual: $it") }).let { QuabeTecEntry.parse(it) }
            )
        }
    }
}
