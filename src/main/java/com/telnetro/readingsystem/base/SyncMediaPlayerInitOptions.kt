package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Preload windows are in milliseconds: by default 20000 ahead and 5000 behind the current
 * position.
 */
public data class SyncMediaPlayerInitOptions(
  public val addDefaultMediaObjectRenderers: Boolean = true,
  public val preloadAheadMs: Int = 20000,
  public val preloadBehindMs: Int = 5000
) {
  public fun writeJson(generator: g) {
    generator.B0("addDefaultMediaObjectRenderers")
    generator.v0(addDefaultMediaObjectRenderers)
    generator.B0("preloadAheadMs")
    generator.G0(preloadAheadMs)
    generator.B0("preloadBehindMs")
    generator.G0(preloadBehindMs)
  }

  public companion object {
    public fun fromJson(node: q_2): SyncMediaPlayerInitOptions {
      // Each missing key falls back to the same default as the constructor, so an empty object
      // yields default options.
      val addDefaultMediaObjectRenderers = (node.A("addDefaultMediaObjectRenderers")?.j() ?: true)
      val preloadAheadMs = (node.A("preloadAheadMs")?.r() ?: 20000)
      val preloadBehindMs = (node.A("preloadBehindMs")?.r() ?: 5000)

      return SyncMediaPlayerInitOptions(
        addDefaultMediaObjectRenderers = addDefaultMediaObjectRenderers,
        preloadAheadMs = preloadAheadMs,
        preloadBehindMs = preloadBehindMs
      )
    }
  }
}
