/*
 * Holds one keyboard event, with its modifier states, reader document state and an optional
 * target, and converts it to and from JSON with Jackson. writeJson emits field/value pairs into an
 * object the caller has already opened. It starts with whatever the base class writes, then writes
 * each field in a fixed order. fromJson reads a parsed ObjectNode back and requires every field
 * except objectType, turning a missing one into an IOException. A null target written by writeJson
 * as an explicit null still satisfies the reader.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * objectType and type are only handed to the SyncMediaObject constructor; the remaining parameters
 * become this event's own properties.
 */
public class KeyboardEngineEventData(
  objectType: EngineEventDataObjectType,
  type: EngineEventType,
  public val code: String,
  public val isComposing: Boolean,
  public val key: String,
  public val keyCode: Int,
  public val location: Int,
  public val modifiers: KeyboardModifierStates,
  public val readerDocumentEventState: ReaderDocumentEventState,
  public val repeated: Boolean,
  public val target: EngineEventTargetData?,
  public val userGenerated: Boolean
) : SyncMediaObject(objectType, type) {
  /**
   * Writes only field names and values, so it must be called while an object is open in the
   * generator. Nested modifiers and target get their own start and end object here, while
   * readerDocumentEventState.writeTo is called bare and so has to produce a whole value itself.
   */
  override fun writeJson(generator: JsonGenerator) {
    super.writeJson(generator)
    generator.writeFieldName("code")
    generator.writeString(code)
    generator.writeFieldName("isComposing")
    generator.writeBoolean(isComposing)
    generator.writeFieldName("key")
    generator.writeString(key)
    generator.writeFieldName("keyCode")
    generator.writeNumber(keyCode)
    generator.writeFieldName("location")
    generator.writeNumber(location)
    generator.writeFieldName("modifiers")
    generator.writeStartObject()
    modifiers.writeJson(generator)
    generator.writeEndObject()
    generator.writeFieldName("readerDocumentEventState")
    readerDocumentEventState.writeTo(generator)
    generator.writeFieldName("repeated")
    generator.writeBoolean(repeated)
    if (target != null) {
      generator.writeFieldName("target")
      generator.writeStartObject()
      target.writeJson(generator)
      generator.writeEndObject()
    }
    else {
      // A null target is written as an explicit JSON null rather than left out, because fromJson
      // rejects a missing 'target' field.
      generator.writeNullField("target")
    }

    generator.writeFieldName("userGenerated")
    generator.writeBoolean(userGenerated)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: ObjectNode): KeyboardEngineEventData {
      val objectTypeNode = node.get("objectType")
      // A missing objectType falls back to KEYBOARD_ENGINE_EVENT; a present one is handed to
      // EngineEventDataObjectType.parse.
      val objectType = (if (objectTypeNode == null) EngineEventDataObjectType.KEYBOARD_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode))
      val type = EngineEventType.fromJson((node.get("type") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'type'")))
      val code = (node.get("code") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'code'")).asText()
      val isComposing = (node.get("isComposing") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'isComposing'")).asBoolean()
      val key = (node.get("key") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'key'")).asText()
      // asInt coerces, so a keyCode given as non-numeric text reads as 0 instead of failing;
      // location and the boolean fields behave the same way through asInt and asBoolean.
      val keyCode = (node.get("keyCode") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'keyCode'")).asInt()
      val location = (node.get("location") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'location'")).asInt()
      val modifiers = (node.get("modifiers") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'modifiers'")).let {
          if (it is ObjectNode) {
            KeyboardModifierStates.parse(it)
          }
          else {
            throw IOException("JsonParser: Expected an object when parsing KeyboardModifierStates. Actual: $it")
          }
        }
      val readerDocumentEventState = ReaderDocumentEventState.parse((node.get("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'readerDocumentEventState'")))
      val repeated = (node.get("repeated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'repeated'")).asBoolean()
      // The field must be present, but a JSON null is accepted and becomes a null target; any
      // other non-object value is an error.
      val target = (node.get("target") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'target'")).let {
          if (it.isNull) {
            null
          }
          else {
            if (it is ObjectNode) {
              // The target's "objectType" field selects the concrete subtype
              val subtypeValue = it.get("objectType")!!.asText()
              // For example, objectType 'SYNC_MEDIA_SEGMENT_TARGET' goes to
              // SyncMediaSegmentTargetData.parse, and its result is stored in the
              // EngineEventTargetData-typed target; an unrecognized string raises an IOException
              // naming the value.
              if (subtypeValue == "ENGINE_EVENT_TARGET") {
                EngineEventTargetData.parse(it)
              }
              else if (subtypeValue == "SYNC_MEDIA_SEGMENT_TARGET") {
                SyncMediaSegmentTargetData.parse(it)
              }
              else {
                throw IOException("JsonParser: Unknown subtype value when parsing EngineEventTargetData: '$subtypeValue'")
              }
            }
            else {
              throw IOException("JsonParser: Expected an object when parsing EngineEventTargetData. Actual: $it")
            }
          }
        }
      val userGenerated = (node.get("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'userGenerated'")).asBoolean()

      return KeyboardEngineEventData(
        objectType = objectType,
        type = type,
        code = code,
        isComposing = isComposing,
        key = key,
        keyCode = keyCode,
        location = location,
        modifiers = modifiers,
        readerDocumentEventState = readerDocumentEventState,
        repeated = repeated,
        target = target,
        userGenerated = userGenerated
      )
    }
  }
}
