package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import java.io.IOException
import o.c.a.b.*
import o.c.a.c.*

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
   * Base fields come first, then this type's fields, into the object the caller opened.
   */
  override fun writeJson(generator: g) {
    super.writeJson(generator)
    generator.B0("code")
    generator.e1(code)
    generator.B0("isComposing")
    generator.v0(isComposing)
    generator.B0("key")
    generator.e1(key)
    generator.B0("keyCode")
    generator.G0(keyCode)
    generator.B0("location")
    generator.G0(location)
    generator.B0("modifiers")
    // Modifiers are wrapped in their own object, while readerDocumentEventState writes its own
    // value directly with no wrapping here.
    generator.a1()
    modifiers.writeJson(generator)
    generator.y0()
    generator.B0("readerDocumentEventState")
    readerDocumentEventState.writeTo(generator)
    generator.B0("repeated")
    generator.v0(repeated)
    if (target != null) {
      generator.B0("target")
      generator.a1()
      target.writeJson(generator)
      generator.y0()
    }
    else {
      // A null target is written as an explicit null because fromJson requires the key to be
      // present.
      generator.D0("target")
    }

    generator.B0("userGenerated")
    generator.v0(userGenerated)
  }

  public companion object {
    @Throws(IOException::class)
    public fun fromJson(node: q_2): KeyboardEngineEventData {
      val objectTypeNode = node.A("objectType")
      // An absent objectType defaults to KEYBOARD_ENGINE_EVENT; every other field except target's
      // value is mandatory.
      val objectType = (if (objectTypeNode == null) EngineEventDataObjectType.KEYBOARD_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode))
      val type = EngineEventType.fromJson((node.A("type") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'type'")))
      val code = (node.A("code") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'code'")).w()
      val isComposing = (node.A("isComposing") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'isComposing'")).j()
      val key = (node.A("key") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'key'")).w()
      val keyCode = (node.A("keyCode") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'keyCode'")).r()
      val location = (node.A("location") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'location'")).r()
      val modifiers = (node.A("modifiers") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'modifiers'")).let {
          if (it is q_2) {
            KeyboardModifierStates.parse(it)
          }
          else {
            throw IOException("JsonParser: Expected an object when parsing KeyboardModifierStates. Actual: $it")
          }
        }
      val readerDocumentEventState = ReaderDocumentEventState.parse((node.A("readerDocumentEventState") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'readerDocumentEventState'")))
      val repeated = (node.A("repeated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'repeated'")).j()
      // The target key must exist, but its value may be JSON null, which maps to a null target.
      val target = (node.A("target") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'target'")).let {
          if (it.E()) {
            null
          }
          else {
            if (it is q_2) {
              // The target's "objectType" field selects the concrete subtype
              val subtypeValue = it.A("objectType")!!.w()
              // Only these two objectType values are accepted; any other string aborts parsing
              // with an IOException.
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
      val userGenerated = (node.A("userGenerated") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEventData: 'userGenerated'")).j()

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
