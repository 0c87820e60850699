/*
 * Carries one ZipArchiveInformation under the single key zipArchiveInformation. writeTo emits it
 * after the NativeMessage output, and parse reads it back from the same key.
 */
package app.messages.zip

import app.nativebridge.NativeMessage
import app.zip.archive.ZipArchiveInformation
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

internal sealed class FetchZipArchiveInformationResponseBase(type: String) : NativeMessage(type) {
    /**
     * Adds no fields; the subclass calls it first so its key follows the NativeMessage output.
     */
    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    /**
     * The archive layout travels as one nested object; its writer emits only fields, so the
     * object is opened and closed here.
     */
    internal class FetchZipArchiveInformationResponse(val zipArchiveInformation: ZipArchiveInformation) :
        FetchZipArchiveInformationResponseBase("IResourceProviderFetchZipArchiveInformationResponse") {
        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("zipArchiveInformation")
            generator.writeStartObject()
            this.zipArchiveInformation.writeTo(generator)
            generator.writeEndObject()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: ObjectNode): FetchZipArchiveInformationResponse {
                // A missing key throws IOException before parseFromNode runs, and so does a
                // non-object value, such as an explicit JSON null or a string. Exceptions from
                // parseFromNode itself propagate unchanged.
                val zipArchiveInformationNode = node.get("zipArchiveInformation")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchZipArchiveInformation: 'zipArchiveInformation'")
                if (zipArchiveInformationNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing ZipArchiveInformation. Actual: $zipArchiveInformationNode")
                }
                return FetchZipArchiveInformationResponse(ZipArchiveInformation.parseFromNode(zipArchiveInformationNode))
            }
        }
    }
}
