/*
 * Defines the view notifications sent as native messages, each one a subclass of a single sealed
 * type that carries a fixed type string and one payload. Serialization goes through writeTo: the
 * base writer runs first, then each subclass adds its own fields to an object the caller has
 * already opened. Nested payloads are wrapped in braces here, and the payload type fills in the
 * fields. Deserialization goes the other way through each companion's parse. It takes the already
 * parsed JSON object, requires every payload key, checks that nested payloads are objects and
 * passes them to the payload type's own parser. A missing key or a non-object payload ends in
 * IOException.
 */
package app.reader.notification

import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.ActiveGestureTypeChangedEngineEvent
import com.telnetro.readingsystem.base.KeyboardEngineEventData
import com.telnetro.readingsystem.base.MouseEngineEvent
import com.telnetro.readingsystem.base.NavigationEndedEngineEventData
import com.telnetro.readingsystem.base.NavigationIntentEngineEventData
import com.telnetro.readingsystem.base.NavigationStartedEngineEventData
import com.telnetro.readingsystem.base.PageProgressionTimelineData
import com.telnetro.readingsystem.base.PageProgressionTimelineRangeData
import com.telnetro.readingsystem.base.PointerEngineEventData
import com.telnetro.readingsystem.base.PublicationMediaElementEngineEventData
import com.telnetro.readingsystem.base.RendererScrollEngineEventData
import com.telnetro.readingsystem.base.ReaderViewStateData
import com.telnetro.readingsystem.base.SelectionChangedEngineEventData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

import java.io.IOException

/**
 * Sealed, so every notification kind is one of the nested classes below and a when over them can
 * be exhaustive. On the wire the kinds differ by the type string each subclass passes up, but
 * parse reads only payload keys and never checks that string.
 */
sealed class ViewNotification(type: String): NativeMessage(type) {
  override fun writeTo(generator: JsonGenerator) {
    // Only delegates to NativeMessage. Every subclass calls it before writing its own fields, so
    // whatever the base writes comes first in the object.
    super.writeTo(generator)
  }

  /**
   * Carries the full view state plus four flags for which parts of it changed. activeRendererId is
   * the only nullable field in this file, and its null survives a round trip as JSON null.
   */
  class ModelStateDataChangedNotification constructor(
    val viewData: ReaderViewStateData,
    val activeRendererId: Int?,
    val activeTransformChanged: Boolean,
    val readingPositionChanged: Boolean,
    val visiblePagesChanged: Boolean,
    val visibleRangeChanged: Boolean,
  ) : ViewNotification(type = "IViewModelStateDataChangedNotification") {
    override fun writeTo(generator: JsonGenerator) {
      // Neither the base call nor this method opens the outer object, so the generator must
      // already be inside one when writeTo runs. Jackson rejects writeFieldName in any other
      // context.
      super.writeTo(generator)
      generator.writeFieldName("viewData")
      // The braces are opened and closed here, so viewData.write must emit only name/value pairs.
      // Starting another object at this point, with no field name before it, would be refused by
      // the generator.
      generator.writeStartObject()
      viewData.write(generator)
      generator.writeEndObject()
      // The key is written in both branches, and parse depends on that: it throws when the key is
      // absent and reads a JSON null as no renderer.
      if (activeRendererId != null) {
        generator.writeFieldName("activeRendererId")
        generator.writeNumber(activeRendererId)
      } else {
        // writeNullField emits the name and the null together, as "activeRendererId": null, and
        // parse maps that back to Kotlin null through isNull.
        generator.writeNullField("activeRendererId")
      }
      // The flags are written in a fixed order, but parse looks each one up by name, so reordering
      // these writes does not affect reading.
      generator.writeFieldName("activeTransformChanged")
      generator.writeBoolean(activeTransformChanged)
      generator.writeFieldName("readingPositionChanged")
      generator.writeBoolean(readingPositionChanged)
      generator.writeFieldName("visiblePagesChanged")
      generator.writeBoolean(visiblePagesChanged)
      generator.writeFieldName("visibleRangeChanged")
      generator.writeBoolean(visibleRangeChanged)
    }

    companion object {
      /**
       * Reads every key with get, which gives Kotlin null only when the key is absent. An explicit
       * JSON null is a node, so it passes the elvis check and is handled by the accessor that
       * follows.
       */
      fun parse(node: ObjectNode): ModelStateDataChangedNotification {
        val viewDataNode = node.get("viewData") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'viewData'")
        // ReaderViewStateData's parser takes an ObjectNode, so a string, number or array here is
        // rejected, and the message shows the offending JSON.
        if (viewDataNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing ReaderViewStateData. Actual: $viewDataNode")
        }
        val viewData = ReaderViewStateData.Companion.parse(viewDataNode)
        val activeRendererIdNode = node.get("activeRendererId") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeRendererId'")
        // intValue does not convert text. A quoted "7" yields 0, and a number such as 3.7 is
        // truncated to 3, without error in either case.
        val activeRendererId = if (activeRendererIdNode.isNull) null else activeRendererIdNode.intValue()
        val activeTransformChangedNode = node.get("activeTransformChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'activeTransformChanged'")
        // booleanValue gives false for anything but a JSON boolean. A quoted "true" or a null
        // therefore reads as false instead of failing, and the same holds for the three flags
        // below.
        val activeTransformChanged = activeTransformChangedNode.booleanValue()
        val readingPositionChangedNode = node.get("readingPositionChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'readingPositionChanged'")
        val readingPositionChanged = readingPositionChangedNode.booleanValue()
        val visiblePagesChangedNode = node.get("visiblePagesChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visiblePagesChanged'")
        val visiblePagesChanged = visiblePagesChangedNode.booleanValue()
        val visibleRangeChangedNode = node.get("visibleRangeChanged") ?: throw IOException("JsonParser: Property missing when parsing ModelStateDataChanged: 'visibleRangeChanged'")
        val visibleRangeChanged = visibleRangeChangedNode.booleanValue()
        // The arguments are positional, so this order must stay in step with the constructor's
        // declaration.
        return ModelStateDataChangedNotification(viewData, activeRendererId, activeTransformChanged, readingPositionChanged, visiblePagesChanged, visibleRangeChanged)
      }
    }
  }

  /**
   * Wraps one pointer event, which is nested as an object under pointerEngineEvent.
   */
  class PointerEngineEventNotification constructor(
    val pointerEngineEvent: PointerEngineEventData,
  ) : ViewNotification(type = "IViewPointerEngineEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("pointerEngineEvent")
      generator.writeStartObject()
      // The payload's writeJson fills the object opened just above and must not write braces of
      // its own. Every nested payload in this file follows the same rule.
      pointerEngineEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): PointerEngineEventNotification {
        val pointerEngineEventNode = node.get("pointerEngineEvent") ?: throw IOException("JsonParser: Property missing when parsing PointerEngineEvent: 'pointerEngineEvent'")
        // Rejects non-object nodes before the payload parser sees them, because that parser's
        // parameter is an ObjectNode.
        if (pointerEngineEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing PointerEngineEventData. Actual: $pointerEngineEventNode")
        }
        val pointerEngineEvent = PointerEngineEventData.Companion.parse(pointerEngineEventNode)
        return PointerEngineEventNotification(pointerEngineEvent)
      }
    }
  }

  /**
   * The payload key is the generic "event", which several other notifications here also use. The
   * key alone therefore does not tell the kinds apart.
   */
  class ActiveGestureTypeChangedNotification constructor(
    val event: ActiveGestureTypeChangedEngineEvent,
  ) : ViewNotification(type = "IViewActiveGestureTypeChangedNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("event")
      generator.writeStartObject()
      event.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): ActiveGestureTypeChangedNotification {
        // The error text names ActiveGestureTypeChanged, so a failure can be traced to this kind
        // even though the key is shared.
        val eventNode = node.get("event") ?: throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChanged: 'event'")
        if (eventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing ActiveGestureTypeChangedEngineEventData. Actual: $eventNode")
        }
        val event = ActiveGestureTypeChangedEngineEvent.Companion.parse(eventNode)
        return ActiveGestureTypeChangedNotification(event)
      }
    }
  }

  class KeyboardEngineEventNotification constructor(
    val event: KeyboardEngineEventData,
  ) : ViewNotification(type = "IViewKeyboardEngineEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("event")
      generator.writeStartObject()
      event.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      /**
       * Uses the same key and the same object check as the gesture notification, but hands the
       * node to a different payload type.
       */
      fun parse(node: ObjectNode): KeyboardEngineEventNotification {
        val eventNode = node.get("event") ?: throw IOException("JsonParser: Property missing when parsing KeyboardEngineEvent: 'event'")
        if (eventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing KeyboardEngineEventData. Actual: $eventNode")
        }
        // This payload is built through fromJson instead of a companion parse. Both receive the
        // ObjectNode already checked above.
        val event = KeyboardEngineEventData.fromJson(eventNode)
        return KeyboardEngineEventNotification(event)
      }
    }
  }

  /**
   * The payload type is MouseEngineEvent, without the Data suffix that most payloads here carry.
   * The wire key is mouseEngineEvent.
   */
  class MouseEngineEventNotification constructor(
    val mouseEngineEvent: MouseEngineEvent,
  ) : ViewNotification(type = "IViewMouseEngineEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("mouseEngineEvent")
      generator.writeStartObject()
      mouseEngineEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): MouseEngineEventNotification {
        val mouseEngineEventNode = node.get("mouseEngineEvent") ?: throw IOException("JsonParser: Property missing when parsing MouseEngineEvent: 'mouseEngineEvent'")
        if (mouseEngineEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $mouseEngineEventNode")
        }
        // The local is named mouseEvent but is the same value that the constructor stores as
        // mouseEngineEvent.
        val mouseEvent = MouseEngineEvent.Companion.parse(mouseEngineEventNode)
        return MouseEngineEventNotification(mouseEvent)
      }
    }
  }

  /**
   * Carries the finished timeline as an object. Compare the Recalculating notification below,
   * which carries only a progress number while the work runs.
   */
  class PageProgressionTimelineRecalculatedNotification constructor(
    val pageProgressionTimeline: PageProgressionTimelineData,
  ) : ViewNotification(type = "IViewPageProgressionTimelineRecalculatedNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("pageProgressionTimeline")
      generator.writeStartObject()
      pageProgressionTimeline.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): PageProgressionTimelineRecalculatedNotification {
        // The key is required, so a recalculated notification with no timeline fails instead of
        // producing an empty one.
        val pageProgressionTimelineNode = node.get("pageProgressionTimeline") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculated: 'pageProgressionTimeline'")
        if (pageProgressionTimelineNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineData. Actual: $pageProgressionTimelineNode")
        }
        val pageProgressionTimeline = PageProgressionTimelineData.Companion.parse(pageProgressionTimelineNode)
        return PageProgressionTimelineRecalculatedNotification(pageProgressionTimeline)
      }
    }
  }

  class PageProgressionTimelineRecalculatingNotification constructor(
    val progress: Double,
  ) : ViewNotification(type = "IViewPageProgressionTimelineRecalculatingNotification") {
    /**
     * Progress is written as a bare JSON number, not an object, so there is no start/end pair and
     * parse skips the ObjectNode check.
     */
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("progress")
      generator.writeNumber(progress)
    }

    companion object {
      fun parse(node: ObjectNode): PageProgressionTimelineRecalculatingNotification {
        val progressNode = node.get("progress") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineRecalculating: 'progress'")
        // doubleValue returns 0.0 for a non-numeric node, so a quoted "0.5" reads as 0.0 without
        // error. Only a missing key throws.
        val progress = progressNode.doubleValue()
        return PageProgressionTimelineRecalculatingNotification(progress)
      }
    }
  }

  /**
   * Carries a range of the page progression timeline, nested as an object under visibleRange.
   */
  class PageProgressionTimelineVisibleRangeChangedNotification constructor(
    val visibleRange: PageProgressionTimelineRangeData,
  ) : ViewNotification(type = "IViewPageProgressionTimelineVisibleRangeChangedNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("visibleRange")
      generator.writeStartObject()
      visibleRange.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): PageProgressionTimelineVisibleRangeChangedNotification {
        val visibleRangeNode = node.get("visibleRange") ?: throw IOException("JsonParser: Property missing when parsing PageProgressionTimelineVisibleRangeChanged: 'visibleRange'")
        if (visibleRangeNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing PageProgressionTimelineRangeData. Actual: $visibleRangeNode")
        }
        // Parsed through the range type's companion, which takes the checked ObjectNode.
        val visibleRange = PageProgressionTimelineRangeData.Companion.parse(visibleRangeNode)
        return PageProgressionTimelineVisibleRangeChangedNotification(visibleRange)
      }
    }
  }

  /**
   * Wraps a selection change event under the key selectionChangedEvent.
   */
  class SelectionChangedNotification constructor(
    val selectionChangedEvent: SelectionChangedEngineEventData,
  ) : ViewNotification(type = "IViewSelectionChangedNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("selectionChangedEvent")
      generator.writeStartObject()
      selectionChangedEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): SelectionChangedNotification {
        val selectionChangedEventNode = node.get("selectionChangedEvent") ?: throw IOException("JsonParser: Property missing when parsing SelectionChanged: 'selectionChangedEvent'")
        if (selectionChangedEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing SelectionChangedEngineEventData. Actual: $selectionChangedEventNode")
        }
        // Built through fromJson, like the keyboard and navigation intent payloads.
        val selectionChangedEvent = SelectionChangedEngineEventData.fromJson(selectionChangedEventNode)
        return SelectionChangedNotification(selectionChangedEvent)
      }
    }
  }

  /**
   * Wraps a navigation intent event under navigationIntentEvent.
   */
  class NavigationIntentNotification constructor(
    val navigationIntentEvent: NavigationIntentEngineEventData,
  ) : ViewNotification(type = "IViewNavigationIntentNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("navigationIntentEvent")
      generator.writeStartObject()
      navigationIntentEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): NavigationIntentNotification {
        val navigationIntentEventNode = node.get("navigationIntentEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationIntent: 'navigationIntentEvent'")
        if (navigationIntentEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing NavigationIntentEngineEventData. Actual: $navigationIntentEventNode")
        }
        // The payload's fromJson gets the checked node. Any error it raises passes straight out of
        // this parse.
        val navigationIntentEvent = NavigationIntentEngineEventData.fromJson(navigationIntentEventNode)
        return NavigationIntentNotification(navigationIntentEvent)
      }
    }
  }

  class NavigationStartedEventNotification constructor(
    val navigationStartedEvent: NavigationStartedEngineEventData,
  ) : ViewNotification(type = "IViewNavigationStartedEngineEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("navigationStartedEvent")
      generator.writeStartObject()
      navigationStartedEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): NavigationStartedEventNotification {
        val navigationStartedEventNode = node.get("navigationStartedEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationStartedEngineEvent: 'navigationStartedEvent'")
        if (navigationStartedEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing NavigationStartedEngineEventData. Actual: $navigationStartedEventNode")
        }
        // Parsed through parse called on the type directly, not through fromJson or an explicit
        // Companion.
        val navigationStartedEvent = NavigationStartedEngineEventData.parse(navigationStartedEventNode)
        return NavigationStartedEventNotification(navigationStartedEvent)
      }
    }
  }

  class NavigationEndedEventNotification constructor(
    val navigationEndedEvent: NavigationEndedEngineEventData,
  ) : ViewNotification(type = "IViewNavigationEndedEngineEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("navigationEndedEvent")
      generator.writeStartObject()
      navigationEndedEvent.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): NavigationEndedEventNotification {
        val navigationEndedEventNode = node.get("navigationEndedEvent") ?: throw IOException("JsonParser: Property missing when parsing NavigationEndedEngineEvent: 'navigationEndedEvent'")
        if (navigationEndedEventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing NavigationEndedEngineEventData. Actual: $navigationEndedEventNode")
        }
        // The ended payload is read through fromJson, whereas the started payload uses parse. Each
        // call follows its own payload type.
        val navigationEndedEvent = NavigationEndedEngineEventData.fromJson(navigationEndedEventNode)
        return NavigationEndedEventNotification(navigationEndedEvent)
      }
    }
  }

  /**
   * Wraps a publication media element event under the shared "event" key.
   */
  class MediaElementEventNotification constructor(
    val event: PublicationMediaElementEngineEventData,
  ) : ViewNotification(type = "IViewMediaElementEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("event")
      generator.writeStartObject()
      event.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): MediaElementEventNotification {
        val eventNode = node.get("event") ?: throw IOException("JsonParser: Property missing when parsing MediaElementEvent: 'event'")
        if (eventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing PublicationMediaElementEngineEventData. Actual: $eventNode")
        }
        // Uses the payload type's parse with the checked ObjectNode.
        val event = PublicationMediaElementEngineEventData.parse(eventNode)
        return MediaElementEventNotification(event)
      }
    }
  }

  class RendererScrollEventNotification constructor(
    val eventType: RendererScrollEventType,
  ) : ViewNotification(type = "IViewRendererScrollEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("eventType")
      // No braces here: the value follows its name directly, so RendererScrollEventType.writeJson
      // must write exactly one complete JSON value, or the object this sits in becomes invalid.
      eventType.writeJson(generator)
    }

    companion object {
      fun parse(node: ObjectNode): RendererScrollEventNotification {
        // The node is not required to be an object, so any JSON kind, including null, reaches
        // RendererScrollEventType.parse, which alone decides what it accepts.
        val eventTypeNode = node.get("eventType") ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEvent: 'eventType'")
        val eventType = RendererScrollEventType.parse(eventTypeNode)
        return RendererScrollEventNotification(eventType)
      }
    }
  }

  /**
   * Unlike the scroll event notification above, this carries a full nested scroll event object
   * under "event".
   */
  class RendererScrollEndedEventNotification constructor(
    val event: RendererScrollEngineEventData,
  ) : ViewNotification(type = "IViewRendererScrollEndedEventNotification") {
    override fun writeTo(generator: JsonGenerator) {
      super.writeTo(generator)
      generator.writeFieldName("event")
      generator.writeStartObject()
      event.writeJson(generator)
      generator.writeEndObject()
    }

    companion object {
      fun parse(node: ObjectNode): RendererScrollEndedEventNotification {
        val eventNode = node.get("event") ?: throw IOException("JsonParser: Property missing when parsing RendererScrollEndedEvent: 'event'")
        if (eventNode !is ObjectNode) {
          throw IOException("JsonParser: Expected an object when parsing RendererScrollEngineEventData. Actual: $eventNode")
        }
        // Parsed from the checked ObjectNode. The result is the last payload in this sealed
        // hierarchy.
        val event = RendererScrollEngineEventData.parse(eventNode)
        return RendererScrollEndedEventNotification(event)
      }
    }
  }
}
