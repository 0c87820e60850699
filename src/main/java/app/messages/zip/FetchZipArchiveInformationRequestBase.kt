package app.messages.zip

import app.nativebridge.NativeMessage
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2

/**
 * Each nested class passes its wire type name to NativeMessage, which writes the type before the
 * subclass fields, so every subclass must call super.writeTo first.
 */
internal sealed class FetchZipArchiveInformationRequestBase(type: String) : NativeMessage(type) {
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    internal class FetchZipArchiveInformationRequest :
        FetchZipArchiveInformationRequestBase("IResourceProviderFetchZipArchiveInformationRequest") {
        companion object {
            @Throws(IOException::class)
            fun parse(node: q_2): FetchZipArchiveInformationRequest = FetchZipArchiveInformationRequest()
        }
    }
}
