/*
 * Wraps synchronized-media audio renderer options, defaulting to a new default instance.
 */
package com.telnetro.readingsystem.base

import app.render.options.SyncMediaAudioRendererOptions

class AudioRendererConfig(
  val audioRendererOptions: SyncMediaAudioRendererOptions = SyncMediaAudioRendererOptions(),
)
