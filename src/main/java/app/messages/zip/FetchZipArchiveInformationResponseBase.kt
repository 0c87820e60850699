package app.messages.zip

import app.nativebridge.NativeMessage
import app.zip.archive.ZipArchiveInformation
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

internal sealed class FetchZipArchiveInformationResponseBase(type: String) : NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    /**
     * The archive layout travels as one nested object; its writer emits only fields, so the
     * object is opened and closed here.
     */
    internal class FetchZipArchiveInformationResponse(val zipArchiveInformation: ZipArchiveInformation) :
        FetchZipArchiveInformationResponseBase("IResourceProviderFetchZipArchiveInformationResponse") {
        override fun writeTo(generator: g) {
            super.writeTo(generator)
            generator.B0("zipArchiveInformation")
            generator.a1()
            this.zipArchiveInformation.writeTo(generator)
            generator.y0()
        }

        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): FetchZipArchiveInformationResponse {
                val zipArchiveInformationNode = node.A("zipArchiveInformation")
                    ?: throw IOException("JsonParser: Property missing when parsing FetchZipArchiveInformation: 'zipArchiveInformation'")
                if (zipArchiveInformationNode !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing ZipArchiveInformation. Actual: $zipArchiveInformationNode")
                }
                return FetchZipArchiveInformationResponse(ZipArchiveInformation.parseFromNode(zipArchiveInformationNode))
            }
        }
    }
}
