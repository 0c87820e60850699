/*
 * Carries one snapshot of the synchronization state between a synchronized-media player and the
 * reader view, and converts it to and from JSON fields with Jackson. writeJson writes all seven
 * properties into an object the caller has already opened, and Parser.parse rebuilds the snapshot
 * from an ObjectNode. Every key is required on input: a missing key throws an IOException naming
 * it, and only the next and previous timeline ranges may be JSON null.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * The snapshot is immutable; writeJson and parse are its only behaviour, and the nullable types
 * mark the two ranges that can be absent.
 */
data class SyncMediaReaderViewSynchronizationStateData(
  private val mediaPlayerPositionRelativeToVisibleRange: SyncMediaPositionRelativeToVisibleRange,
  private val nextTimelineRange: SyncMediaTimelineRangeData?,
  private val previousTimelineRange: SyncMediaTimelineRangeData?,
  private val resolvedMediaPlayerPosition: SyncMediaResolvedLocatorData,
  private val resolvedReaderViewReadingPosition: SyncMediaResolvedLocatorData,
  private val triggeredBy: SyncMediaSyncEventTrigger,
  private val visibleTimelineRange: SyncMediaTimelineRangeData,
) {
  /**
   * Emits fields in a fixed alphabetical order; parse looks keys up by name, so the order matters
   * only to readers of the raw output.
   */
  fun writeJson(generator: JsonGenerator) {
    generator.writeFieldName("mediaPlayerPositionRelativeToVisibleRange")
    // The relative-position and trigger values write themselves directly after their field names,
    // so no object wrapper is added for them here.
    mediaPlayerPositionRelativeToVisibleRange.write(generator)

    // A null range is still written as an explicit null field, because parse rejects the snapshot
    // if the key is missing altogether.
    if (nextTimelineRange != null) {
      generator.writeFieldName("nextTimelineRange")
      generator.writeStartObject()
      nextTimelineRange.writeJson(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("nextTimelineRange")
    }

    if (previousTimelineRange != null) {
      generator.writeFieldName("previousTimelineRange")
      generator.writeStartObject()
      previousTimelineRange.writeJson(generator)
      generator.writeEndObject()
    } else {
      generator.writeNullField("previousTimelineRange")
    }

    // Both resolved positions and the visible range are non-null and always wrapped in an object,
    // the shape parse checks for with ObjectNode.
    generator.writeFieldName("resolvedMediaPlayerPosition")
    generator.writeStartObject()
    resolvedMediaPlayerPosition.writeJson(generator)
    generator.writeEndObject()

    generator.writeFieldName("resolvedReaderViewReadingPosition")
    generator.writeStartObject()
    resolvedReaderViewReadingPosition.writeJson(generator)
    generator.writeEndObject()
    generator.writeFieldName("triggeredBy")
    triggeredBy.writeValue(generator)

    generator.writeFieldName("visibleTimelineRange")
    generator.writeStartObject()
    visibleTimelineRange.writeJson(generator)
    generator.writeEndObject()
  }

  companion object Parser {
    /**
     * Parses the seven properties in declaration order and stops at the first missing or malformed
     * one, so the exception names only that property.
     */
    fun parse(node: ObjectNode): SyncMediaReaderViewSynchronizationStateData {
      val mediaPlayerPositionRelativeToVisibleRange =
        run {
          val child = node.get("mediaPlayerPositionRelativeToVisibleRange")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'mediaPlayerPositionRelativeToVisibleRange'")
          // The raw child node is passed on without an object check, so its accepted JSON shape is
          // decided by SyncMediaPositionRelativeToVisibleRange.parse.
          SyncMediaPositionRelativeToVisibleRange.parse(child)
        }
      val nextTimelineRange =
        run {
          val child = node.get("nextTimelineRange")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'nextTimelineRange'")
          // An explicit null means no next range, so {"nextTimelineRange": null} gives null,
          // whereas an absent key has already thrown above.
          if (child.isNull) {
            null
          } else {
            run {
              if (child is ObjectNode) {
                SyncMediaTimelineRangeData.parse(child)
              } else {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: $child")
              }
            }
          }
        }
      val previousTimelineRange =
        run {
          val child = node.get("previousTimelineRange")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'previousTimelineRange'")
          if (child.isNull) {
            null
          } else {
            run {
              if (child is ObjectNode) {
                SyncMediaTimelineRangeData.parse(child)
              } else {
                throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: $child")
              }
            }
          }
        }
      val resolvedMediaPlayerPosition =
        run {
          val child = node.get("resolvedMediaPlayerPosition")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'resolvedMediaPlayerPosition'")
          // No null branch here: a JSON null is not an ObjectNode, so it throws the
          // expected-object error.
          run {
            if (child is ObjectNode) {
              SyncMediaResolvedLocatorData.parse(child)
            } else {
              throw IOException("JsonParser: Expected an object when parsing SyncMediaResolvedLocatorData. Actual: $child")
            }
          }
        }
      val resolvedReaderViewReadingPosition =
        run {
          val child = node.get("resolvedReaderViewReadingPosition")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'resolvedReaderViewReadingPosition'")
          run {
            if (child is ObjectNode) {
              SyncMediaResolvedLocatorData.parse(child)
            } else {
              throw IOException("JsonParser: Expected an object when parsing SyncMediaResolvedLocatorData. Actual: $child")
            }
          }
        }
      val triggeredBy =
        run {
          val child = node.get("triggeredBy")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'triggeredBy'")
          // As with the relative position, the trigger node goes to its parser unchecked.
          SyncMediaSyncEventTrigger.parse(child)
        }
      val visibleTimelineRange =
        run {
          val child = node.get("visibleTimelineRange")
            ?: throw IOException("JsonParser: Property missing when parsing SyncMediaReaderViewSynchronizationStateData: 'visibleTimelineRange'")
          run {
            if (child is ObjectNode) {
              SyncMediaTimelineRangeData.parse(child)
            } else {
              throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelineRangeData. Actual: $child")
            }
          }
        }
      return SyncMediaReaderViewSynchronizationStateData(
        mediaPlayerPositionRelativeToVisibleRange = mediaPlayerPositionRelativeToVisibleRange,
        nextTimelineRange = nextTimelineRange,
        previousTimelineRange = previousTimelineRange,
        resolvedMediaPlayerPosition = resolvedMediaPlayerPosition,
        resolvedReaderViewReadingPosition = resolvedReaderViewReadingPosition,
        triggeredBy = triggeredBy,
        visibleTimelineRange = visibleTimelineRange,
      )
    }
  }
}
