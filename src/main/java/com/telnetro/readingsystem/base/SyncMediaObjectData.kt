package com.telnetro.readingsystem.base

import app.cache.resource.WebResourceMetadata
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The data included in a sync media event. For instance, timing related information, such as the duration of the sync media object.
 */
data class SyncMediaObjectData(

    /**
     * The duration, in milliseconds, covered by the sync media object.
     */
    val durationMs: Int?,

    /**
     * Metadata related to the resource making up the sync media object's corresponding media overlay.
     */
    val resourceMetadata: WebResourceMetadata,

    ) {
    companion object {
        fun fromJsonNode(node: ObjectNode): SyncMediaObjectData {
            // The key must be present even when the duration is unknown. A missing key is an
            // error, while an explicit null is accepted.
            val durationMsNode = node["durationMs"]
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaObjectData: 'durationMs'")
            // An explicit JSON null stands for an unknown duration
            val durationMs = if (durationMsNode.isNull) null else durationMsNode.intValue()
            val resourceMetadata = node["resourceMetadata"]?.let {
                if (it !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing WebResourceMetadata. Actual: ${it}")
                } else {
                    WebResourceMetadata.parse(it)
                }
            } ?: throw IOException("JsonParser: Property missing when parsing SyncMediaObjectData: 'resourceMetadata'")
            return SyncMediaObjectData(durationMs = durationMs, resourceMetadata = resourceMetadata)
        }
    }

    /**
     * Always emits durationMs, as JSON null when unknown, because fromJsonNode rejects output that
     * leaves the key out.
     */
    fun writeJson(generator: JsonGenerator) {
        if (this.durationMs != null) {
            generator.writeFieldName("durationMs")
            generator.writeNumber(this.durationMs)
        } else {
            generator.writeNullField("durationMs")
        }
        generator.writeFieldName("resourceMetadata")
        // WebResourceMetadata.writeJson writes only fields, so the nested object's braces are
        // written here.
        generator.writeStartObject()
        this.resourceMetadata.writeTo(generator)
        generator.writeEndObject()
    }
}
