/*
 * Holds start-up options for a sync media player, a renderer flag and preload windows in
 * milliseconds, and maps them to and from JSON with a default for every field.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

public data class SyncMediaPlayerInitOptions(
  public val addDefaultMediaObjectRenderers: Boolean = true,
  public val preloadAheadMs: Int = 20000,
  public val preloadBehindMs: Int = 5000
) {
  public fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("addDefaultMediaObjectRenderers")
    generator.writeBoolean(addDefaultMediaObjectRenderers)
    generator.writeFieldName("preloadAheadMs")
    generator.writeNumber(preloadAheadMs)
    generator.writeFieldName("preloadBehindMs")
    generator.writeNumber(preloadBehindMs)
  }

  public companion object {
    public fun fromJson(node: ObjectNode): SyncMediaPlayerInitOptions {
      // Only an absent field takes the default, for example true or 20000 ms; a field present as
      // JSON null goes through asBoolean or asInt and so reads as false or 0.
      val addDefaultMediaObjectRenderers = (node.get("addDefaultMediaObjectRenderers")?.asBoolean() ?: true)
      val preloadAheadMs = (node.get("preloadAheadMs")?.asInt() ?: 20000)
      val preloadBehindMs = (node.get("preloadBehindMs")?.asInt() ?: 5000)

      return SyncMediaPlayerInitOptions(
        addDefaultMediaObjectRenderers = addDefaultMediaObjectRenderers,
        preloadAheadMs = preloadAheadMs,
        preloadBehindMs = preloadBehindMs
      )
    }
  }
}
