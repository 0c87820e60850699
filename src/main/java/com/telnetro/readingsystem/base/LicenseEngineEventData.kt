/*
 * Carries a license engine event as a TypedObjectData subtype with a publication token, a user
 * token and an optional reason, and maps it to and from Jackson JSON. writeJson adds its three
 * fields after the base class's fields. parse rebuilds the object from an ObjectNode and requires
 * every key except objectType.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

public class LicenseEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    public val publicationToken: String,
    public val reason: String?,
    public val userToken: String
) : TypedObjectData(objectType, type) {
    override fun writeJson(generator: JsonGenerator) {
        // The base fields come first, so the subclass fields follow inside the same object that
        // the caller opened.
        super.writeJson(generator)
        generator.writeFieldName("publicationToken")
        generator.writeString(this.publicationToken)
        if (this.reason != null) {
            generator.writeFieldName("reason")
            generator.writeString(this.reason)
        } else {
            // A null reason is written as an explicit JSON null rather than left out, because
            // parse rejects input with no 'reason' key.
            generator.writeNullField("reason")
        }
        generator.writeFieldName("userToken")
        generator.writeString(this.userToken)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): LicenseEngineEventData {
            val objectTypeNode = node.get("objectType")
            // An absent objectType falls back to LICENSE_ENGINE_EVENT, so input without that key
            // still parses to this class's type.
            val objectType = objectTypeNode?.let { EngineEventDataObjectType.parse(it) } ?: EngineEventDataObjectType.LICENSE_ENGINE_EVENT
            val typeNode = node.get("type")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val publicationTokenNode = node.get("publicationToken")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'publicationToken'")
            val publicationToken = publicationTokenNode.asText()
            val reasonNode = node.get("reason")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'reason'")
            // isNull separates an explicit JSON null, which maps back to a Kotlin null, from real
            // text; asText alone would give the string "null".
            val reason = if (reasonNode.isNull) null else reasonNode.asText()
            val userTokenNode = node.get("userToken")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'userToken'")
            val userToken = userTokenNode.asText()
            return LicenseEngineEventData(objectType, type, publicationToken, reason, userToken)
        }
    }
}
