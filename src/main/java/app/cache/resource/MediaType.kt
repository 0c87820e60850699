/*
 * Enumerates the supported media types, each tied to one MIME string that is written to and parsed
 * from JSON; parse looks the text up in a map built from those strings, so writeTo output parses
 * back to the same constant.
 */
package app.cache.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

enum class MediaType(private val value: String) {
    APPLICATION_EPUB_ZIP("application/epub+zip"),
    APPLICATION_HTML("application/html"),
    APPLICATION_LPF_ZIP("application/lpf+zip"),
    APPLICATION_NCX("application/x-dtbncx+xml"),
    APPLICATION_OPF_PACKAGE("application/oebps-package+xml"),
    APPLICATION_PDF("application/pdf"),
    APPLICATION_SMIL("application/smil+xml"),
    APPLICATION_XHTML("application/xhtml+xml"),
    APPLICATION_VND_MS_OPENTYPE("application/vnd.ms-opentype"),
    APPLICATION_XML("application/xml"),
    APPLICATION_ZIP("application/zip"),
    AUDIO_AAC("audio/aac"),
    AUDIO_MPEG("audio/mpeg"),
    AUDIO_MP4("audio/mp4"),
    AUDIO_OGG("audio/ogg"),
    AUDIO_WEBM("audio/webm"),
    AUDIO_WAV("audio/wav"),
    AUDIO_WAVE("audio/wave"),
    FONT_OTF("font/opentype"),
    FONT_TTF("font/truetype"),
    FONT_WOFF("font/woff"),
    FONT_WOFF2("font/woff2"),
    IMAGE_BMP("image/bmp"),
    IMAGE_PNG("image/png"),
    IMAGE_JPEG("image/jpeg"),
    IMAGE_SVG("image/svg+xml"),
    IMAGE_GIF("image/gif"),
    TEXT_CSS("text/css"),
    TEXT_JAVASCRIPT("text/javascript"),
    TEXT_HTML("text/html"),
    VIDEO_MP4("video/mp4"),
    VIDEO_WEBM("video/webm");
    fun toValue(): String {
        return value
    }

    fun writeTo(generator: JsonGenerator) {
        generator.writeString(value)
    }
    companion object {
        /**
         * Built on the first parse from every constant's value; the lazy delegate synchronizes
         * that first build. All values are distinct, so no constant overwrites another in the map.
         */
        private val lookup by lazy {
            HashMap<String, MediaType>().apply {
                values().forEach { put(it.toValue(), it) }
            }
        }
        /**
         * Matching is exact and case-sensitive: text "image/png" gives IMAGE_PNG, while
         * "IMAGE/PNG" or "image/jpg" throws IOException quoting the node.
         */
        @Throws(IOException::class)
        fun parse(node: JsonNode): MediaType {
            return lookup[node.asText()]
                ?: throw IOException("JsonParser: Unexpected enum value for MediaType: '$node'")
        }
    }

}
