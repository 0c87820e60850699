package app.engine.notification

import app.cache.resource.ResourceMetadata
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Options for a native resource provider.
 */
internal data class NativeResourceProviderOptions(
    /** The id of the native resource provider. */
    val id: Int,
    /** The resource manifest, or null. */
    val resourceManifest: List<ResourceMetadata>?,
    /** Whether to use a custom range header when the client makes a range request. */
    val useXTelnetroRangeHeader: Boolean,
    /** Whether to allow requests from elements in the html to be requested via the native resource provider. */
    val allowRequestsFromHtmlElements: Boolean
) {
    internal companion object {
        /**
         * Every property is required; a missing key throws IOException rather than falling back to
         * a default.
         */
        fun parse(node: q_2): NativeResourceProviderOptions {
            val providerId = node.A("id")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'id'")
            val providerIdValue = providerId.r()

            // The key must be present even when its value is null, so omitting it fails while an
            // explicit null is accepted.
            val resourceManifest = node.A("resourceManifest")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'resourceManifest'")

            // A JSON null manifest is kept as null
            val resourceManifestValue = if (resourceManifest.E()) null else buildList<ResourceMetadata> {
                // Every element must be an object; one non-object entry fails the whole parse
                // instead of being skipped.
                for (item in resourceManifest) {
                    if (item !is q_2) {
                        throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $item")
                    }
                    add(ResourceMetadata.parse(item))
                }
            }

            val useXTelnetroRangeHeader = node.A("useXTelnetroRangeHeader")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'useXTelnetroRangeHeader'")
            val useXTelnetroRangeHeaderValue = useXTelnetroRangeHeader.j()

            val allowRequestsFromHtmlElements = node.A("allowRequestsFromHtmlElements")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'allowRequestsFromHtmlElements'")
            val allowRequestsFromHtmlElementsValue = allowRequestsFromHtmlElements.j()

            return NativeResourceProviderOptions(
                providerIdValue,
                resourceManifestValue,
                useXTelnetroRangeHeaderValue,
                allowRequestsFromHtmlElementsValue
            )
        }
    }

    /**
     * Writes only the fields, not the enclosing object; the caller must open and close the object
     * around this call.
     */
    fun serialize(generator: g) {
        generator.B0("id")
        generator.G0(id)
        // A null manifest is written as an explicit null, not omitted, because parse requires the
        // key to be present.
        if (resourceManifest != null) {
            generator.B0("resourceManifest")
            generator.W0()
            // Each entry gets its own object; writeTo fills in only the fields between the start
            // and end calls.
            for (item in resourceManifest) {
                generator.a1()
                item.writeTo(generator)
                generator.y0()
            }
            generator.x0()
        } else {
            generator.D0("resourceManifest")
        }

        generator.B0("useXTelnetroRangeHeader")
        generator.v0(useXTelnetroRangeHeader)

        generator.B0("allowRequestsFromHtmlElements")
        generator.v0(allowRequestsFromHtmlElements)
    }
}
