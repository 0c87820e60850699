/*
 * Holds one optional class name and two class names that have defaults, and converts them to and
 * from JSON. writeTo always emits all three fields, writing an explicit JSON null when the
 * optional value is absent. fromJson treats a missing field and an explicit null the same way for
 * that value. For the other two fields it falls back to the same literals the constructor uses, so
 * an empty object parses to an instance equal to one built with no arguments.
 */
package app.layout.penalty

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

class MediaOverlayOptions(
    private val activeElementAncestorClass: String? = null,
    private val fallbackActiveElementClass: String = "-epub-media-overlay-active",
    private val fallbackPlaybackActiveClass: String = "-epub-media-overlay-playing"
) {

    fun writeTo(generator: JsonGenerator) {
        // The field is always present in the output, either as a string or as an explicit null, so
        // readers see the same key set every time.
        if (activeElementAncestorClass != null) {
            generator.writeFieldName("activeElementAncestorClass")
            generator.writeString(activeElementAncestorClass)
        } else {
            generator.writeNullField("activeElementAncestorClass")
        }

        generator.writeFieldName("fallbackActiveElementClass")
        generator.writeString(fallbackActiveElementClass)

        generator.writeFieldName("fallbackPlaybackActiveClass")
        generator.writeString(fallbackPlaybackActiveClass)
    }

    companion object {

        fun fromJson(node: ObjectNode): MediaOverlayOptions {
            // takeIf drops an explicit JSON null before asText runs, so both a null value and a
            // missing key leave the property null.
            val activeElementAncestorClass = node["activeElementAncestorClass"]?.takeIf { !it.isNull }?.asText()
            // These literals repeat the constructor defaults; if one copy changes and the other
            // does not, parsing {} no longer equals MediaOverlayOptions(). No null filter is
            // applied here, so an explicit null goes straight to asText.
            val fallbackActiveElementClass = node["fallbackActiveElementClass"]?.asText() ?: "-epub-media-overlay-active"
            val fallbackPlaybackActiveClass = node["fallbackPlaybackActiveClass"]?.asText() ?: "-epub-media-overlay-playing"

            return MediaOverlayOptions(activeElementAncestorClass, fallbackActiveElementClass, fallbackPlaybackActiveClass)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaOverlayOptions) return false

        if (activeElementAncestorClass != other.activeElementAncestorClass) return false
        if (fallbackActiveElementClass != other.fallbackActiveElementClass) return false
        if (fallbackPlaybackActiveClass != other.fallbackPlaybackActiveClass) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable String returns 0 for null, so no null check is needed.
        var result = activeElementAncestorClass.hashCode()
        result = 31 * result + fallbackActiveElementClass.hashCode()
        result = 31 * result + fallbackPlaybackActiveClass.hashCode()
        return result
    }

    override fun toString(): String {
        return "EpubMediaOverlayOptions(" +
                "activeElementAncestorClass=$activeElementAncestorClass, " +
                "fallbackActiveElementClass=$fallbackActiveElementClass, " +
                "fallbackPlaybackActiveClass=$fallbackPlaybackActiveClass)"
    }
}
