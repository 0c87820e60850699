/*
 * Holds tuning values for the zip resource provider's chunk cache and chunk sizes and converts
 * them to and from JSON; unlike the other archive types, every property is optional and falls back
 * to the constructor's default.
 */
package app.zip.archive

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class ZipResourceProviderOptions(
    val chunkCacheSize: Int = 16_000_000,

    val maxChunkSize: Int = 400_000,

    val preferredChunkSize: Int = 100_000,
) {
    fun writeTo(generator: JsonGenerator) {
        generator.writeFieldName("chunkCacheSize")
        generator.writeNumber(chunkCacheSize)
        generator.writeFieldName("maxChunkSize")
        generator.writeNumber(maxChunkSize)
        generator.writeFieldName("preferredChunkSize")
        generator.writeNumber(preferredChunkSize)
    }

    companion object {
        fun parseFromNode(node: ObjectNode): ZipResourceProviderOptions {
            // For {"maxChunkSize": 500000} the result is 16_000_000, 500_000 and 100_000. An
            // explicit null is a NullNode whose intValue is 0, so it yields 0 rather than the
            // default.
            val chunkCacheSize: Int = node.get("chunkCacheSize")?.intValue() ?: 16_000_000
            val maxChunkSize: Int = node.get("maxChunkSize")?.intValue() ?: 400_000
            val preferredChunkSize: Int = node.get("preferredChunkSize")?.intValue() ?: 100_000
            return ZipResourceProviderOptions(
                chunkCacheSize = chunkCacheSize,
                maxChunkSize = maxChunkSize,
                preferredChunkSize = preferredChunkSize,
            )
        }
    }
}
