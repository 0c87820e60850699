package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator

/**
 * Used as the base class for all sync media object implementations.
 */
open class SyncMediaObject(
  objectType: EngineEventDataObjectType,
  type: EngineEventType,
) : TypedObjectData(objectType, type) {
  companion object {}

  /**
   * Adds nothing beyond the base class output and exists as an override point for subclasses.
   */
  override fun writeJson(generator: JsonGenerator) {
    super.writeJson(generator)
  }
}
