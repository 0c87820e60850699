/*
 * Maps each event-target node kind to a fixed integer code, which is written as a JSON number and
 * read back through a code lookup that throws IOException for any unlisted code.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

public enum class EngineEventTargetNodeType(public val `value`: Int) {
  UNKNOWN(0),
  XML_ELEMENT(1),
  SYNC_MEDIA_XML_ELEMENT(101);

  public fun writeTo(generator: JsonGenerator): Unit = generator.writeNumber(value)

  public companion object Parser {
    private val lookupMap: Map<Int, EngineEventTargetNodeType> by lazy {
        entries.associateBy { it.value }
    }

        @JvmStatic
    public fun parse(node: JsonNode): EngineEventTargetNodeType {
      // asInt also accepts numeric text such as "101".
      return lookupMap[node.asInt()] ?:
          throw IOException("JsonParser: Unexpected enum value for EngineEventTargetNodeType: " + "'" + node +
          "'")
    }
  }
}
