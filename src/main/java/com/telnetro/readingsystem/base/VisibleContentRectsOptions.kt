/*
 * Holds a single flag for visible content rectangle requests and writes or reads it as a JSON
 * boolean field, defaulting to false.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class VisibleContentRectsOptions(
  private val includeNodeData: Boolean = false,
) {
  fun writeJson(generator: JsonGenerator) {
    generator.writeBooleanField("includeNodeData", includeNodeData)
  }

  companion object Parser {
    fun parse(node: ObjectNode): VisibleContentRectsOptions {
      val includeNodeData =
        run {
          val child = node.get("includeNodeData")
          // A missing key, JSON null or non-boolean value all read as false.
          child?.booleanValue() ?: false
        }
      return VisibleContentRectsOptions(
        includeNodeData = includeNodeData,
      )
    }
  }
}
