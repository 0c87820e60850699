package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * A class used to set options related to pan/zoom gestures in the reader view.
 */
data class ReaderViewPanZoomGestureOptions(
  /** Whether to allow panning if only one pointer is in contact with the device. Defaults to `true`. */
  private val allowSinglePointerPan: Boolean = true,
  /** Maximum horizontal pan offset. Defaults to "50%". */
  private val maxPanOffsetHorizontal: String = "50%",
  /** Maximum vertical pan offset. Defaults to "50%". */
  private val maxPanOffsetVertical: String = "50%",
  /** Maximum scale factor (zoom), as a multiplier of the original size. Defaults to 5x. */
  private val maxScaleFactor: Double = 5.0,
  /** Pinch zoom threshold, in pixels. Defaults to 32. */
  private val pinchZoomThresholdPx: Int = 32,
  /** Allowed pointer types that may trigger pan/zoom gestures. */
  private val pointerTypes: PointerTypeOptions = PointerTypeOptions(),
  /** Whether to remove the transform on a zoom-out gesture. Defaults to `true`. */
  private val removeTransformOnZoomOutGesture: Boolean = true,
) {
  /**
   * Writes field/value pairs into an object the caller has already opened; every field is always
   * written, none as null.
   */
  fun writeJson(generator: JsonGenerator) {
    generator.writeBooleanField("allowSinglePointerPan", allowSinglePointerPan)
    generator.writeStringField("maxPanOffsetHorizontal", maxPanOffsetHorizontal)
    generator.writeStringField("maxPanOffsetVertical", maxPanOffsetVertical)
    generator.writeNumberField("maxScaleFactor", maxScaleFactor)
    generator.writeNumberField("pinchZoomThresholdPx", pinchZoomThresholdPx)

    generator.writeFieldName("pointerTypes")
    generator.writeStartObject()
    pointerTypes.writeJson(generator)
    generator.writeEndObject()
    generator.writeBooleanField("removeTransformOnZoomOutGesture", removeTransformOnZoomOutGesture)
  }

  companion object Parser {
    fun parse(node: ObjectNode): ReaderViewPanZoomGestureOptions {
      val allowSinglePointerPan =
        run {
          val child = node.get("allowSinglePointerPan")
          child?.booleanValue() ?: true
        }
      val maxPanOffsetHorizontal =
        run {
          val child = node.get("maxPanOffsetHorizontal")
          // asText on a present JSON null returns "null", not the "50%" default; only a missing
          // key falls back.
          if (child == null) "50%" else child.asText()
        }
      val maxPanOffsetVertical =
        run {
          val child = node.get("maxPanOffsetVertical")
          if (child == null) "50%" else child.asText()
        }
      val maxScaleFactor =
        run {
          val child = node.get("maxScaleFactor")
          // Only a missing key gives 5.0; a present non-numeric value yields 0.0 from doubleValue.
          child?.doubleValue() ?: 5.0
        }
      val pinchZoomThresholdPx =
        run {
          val child = node.get("pinchZoomThresholdPx")
          // intValue truncates numeric values, so 32.9 becomes 32; non-numeric values become 0.
          child?.intValue() ?: 32
        }
      val pointerTypes =
        run {
          val child = node.get("pointerTypes")
          // A missing key gives default PointerTypeOptions; a JSON null is not an ObjectNode and
          // throws.
          child?.let {
            run {
              if (it is ObjectNode) {
                PointerTypeOptions.fromJson(it)
              } else {
                throw IOException("JsonParser: Expected an object when parsing PointerTypeOptions. Actual: $it")
              }
            }
          } ?: PointerTypeOptions()
        }
      val removeTransformOnZoomOutGesture =
        run {
          val child = node.get("removeTransformOnZoomOutGesture")
          // Missing key defaults to true, but a present non-boolean value reads as false.
          child?.booleanValue() ?: true
        }
      return ReaderViewPanZoomGestureOptions(
        allowSinglePointerPan = allowSinglePointerPan,
        maxPanOffsetHorizontal = maxPanOffsetHorizontal,
        maxPanOffsetVertical = maxPanOffsetVertical,
        maxScaleFactor = maxScaleFactor,
        pinchZoomThresholdPx = pinchZoomThresholdPx,
        pointerTypes = pointerTypes,
        removeTransformOnZoomOutGesture = removeTransformOnZoomOutGesture,
      )
    }
  }
}
