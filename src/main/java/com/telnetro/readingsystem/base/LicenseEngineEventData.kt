package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

public class LicenseEngineEventData(
    objectType: EngineEventDataObjectType,
    type: EngineEventType,
    public val publicationToken: String,
    public val reason: String?,
    public val userToken: String
) : TypedObjectData(objectType, type) {
    /**
     * The base class writes its own fields first. This method then appends the event-specific
     * ones.
     */
    override fun writeJson(generator: g) {
        super.writeJson(generator)
        generator.B0("publicationToken")
        generator.e1(this.publicationToken)
        // A null reason is written as an explicit JSON null under "reason" rather than omitted.
        // This matches parse, which requires the key to be present.
        if (this.reason != null) {
            generator.B0("reason")
            generator.e1(this.reason)
        } else {
            generator.D0("reason")
        }
        generator.B0("userToken")
        generator.e1(this.userToken)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): LicenseEngineEventData {
            val objectTypeNode = node.A("objectType")
            // objectType is optional. When it is absent, the event defaults to
            // LICENSE_ENGINE_EVENT. A present but unrecognised value still throws.
            val objectType = objectTypeNode?.let { EngineEventDataObjectType.parse(it) } ?: EngineEventDataObjectType.LICENSE_ENGINE_EVENT
            val typeNode = node.A("type")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'type'")
            val type = EngineEventType.fromJson(typeNode)
            val publicationTokenNode = node.A("publicationToken")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'publicationToken'")
            val publicationToken = publicationTokenNode.w()
            // The "reason" key must exist even when its value is null. Only an explicit null maps
            // to a null reason.
            val reasonNode = node.A("reason")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'reason'")
            val reason = if (reasonNode.E()) null else reasonNode.w()
            val userTokenNode = node.A("userToken")
                ?: throw IOException("JsonParser: Property missing when parsing LicenseEngineEventData: 'userToken'")
            val userToken = userTokenNode.w()
            return LicenseEngineEventData(objectType, type, publicationToken, reason, userToken)
        }
    }
}
