/*
 * Holds the settings for one native resource provider and maps them to and from JSON. parse
 * requires all four keys but accepts a JSON null manifest, and serialize writes the same four
 * fields, using an explicit null field when the manifest is null so that the output can be parsed
 * back. serialize writes bare fields, so the caller must already have an object open.
 */
package app.engine.notification

import app.cache.resource.ResourceMetadata
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
        fun parse(node: ObjectNode): NativeResourceProviderOptions {
            val providerId = node.get("id")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'id'")
            val providerIdValue = providerId.asInt()

            // The key must be present even when there is no manifest: leaving it out throws, while
            // sending null is accepted.
            val resourceManifest = node.get("resourceManifest")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'resourceManifest'")

            // A JSON null manifest is kept as null
            val resourceManifestValue = if (resourceManifest.isNull) null else buildList<ResourceMetadata> {
                // A present non-null value is iterated element by element and each element must be
                // an object; an empty array gives an empty list, which stays distinct from null.
                for (item in resourceManifest) {
                    if (item !is ObjectNode) {
                        throw IOException("JsonParser: Expected an object when parsing ResourceMetadata. Actual: $item")
                    }
                    add(ResourceMetadata.parse(item))
                }
            }

            val useXTelnetroRangeHeader = node.get("useXTelnetroRangeHeader")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'useXTelnetroRangeHeader'")
            val useXTelnetroRangeHeaderValue = useXTelnetroRangeHeader.asBoolean()

            val allowRequestsFromHtmlElements = node.get("allowRequestsFromHtmlElements")
                ?: throw IOException("JsonParser: Property missing when parsing NativeResourceProviderOptions: 'allowRequestsFromHtmlElements'")
            val allowRequestsFromHtmlElementsValue = allowRequestsFromHtmlElements.asBoolean()

            return NativeResourceProviderOptions(
                providerIdValue,
                resourceManifestValue,
                useXTelnetroRangeHeaderValue,
                allowRequestsFromHtmlElementsValue
            )
        }
    }

    /**
     * Writes the fields in declaration order without braces, for use between the caller's start
     * and end object calls.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("id")
        generator.writeNumber(id)
        if (resourceManifest != null) {
            generator.writeFieldName("resourceManifest")
            generator.writeStartArray()
            for (item in resourceManifest) {
                generator.writeStartObject()
                item.writeTo(generator)
                generator.writeEndObject()
            }
            generator.writeEndArray()
        } else {
            // Writing an explicit null instead of skipping the field keeps the output acceptable
            // to parse, which requires the key.
            generator.writeNullField("resourceManifest")
        }

        generator.writeFieldName("useXTelnetroRangeHeader")
        generator.writeBoolean(useXTelnetroRangeHeader)

        generator.writeFieldName("allowRequestsFromHtmlElements")
        generator.writeBoolean(allowRequestsFromHtmlElements)
    }
}
