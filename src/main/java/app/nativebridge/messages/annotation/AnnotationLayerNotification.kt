/*
 * Models notifications from an annotation layer about its view annotations. Each shares the
 * NativeMessage base, so writeTo first emits the type field and then the subclass fields. Each
 * subclass pairs writeTo with a companion parse that reads the same field names from an ObjectNode
 * and throws IOException when a field is absent. The click and context-menu variants nest a
 * MouseEngineEvent, which is written via its writeJson and read via MouseEngineEvent.parse. The
 * in-view variant carries only ids and a boolean. parse looks fields up by name, so the field
 * order in writeTo does not matter to it.
 */
package app.nativebridge.messages.annotation

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.MouseEngineEvent
import util.ReaderHelper

/**
 * Sealed, so the set of annotation notifications is closed to these three nested classes; its own
 * writeTo adds nothing beyond the base type field.
 */
sealed class AnnotationLayerNotification(type: String) : NativeMessage(type = type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class ViewAnnotationClickEventNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val clickEvent: MouseEngineEvent,
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationClickEventNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("viewAnnotationId")
            // writeTo opens no object itself, so the writeEndObject below depends on the nesting
            // left by this helper and by writeJson; change these three calls together.
            ReaderHelper.writeNumberAndStartObjectField(generator, viewAnnotationId, "clickEvent")

            clickEvent.writeJson(generator)

            generator.writeEndObject()
        }

        companion object {

            /**
             * Reads the three mandatory fields by name. Only a missing key throws, because asInt
             * coerces other values: "7" becomes 7, and "abc" or null becomes 0.
             */
            fun parse(node: ObjectNode): ViewAnnotationClickEventNotification {

                // Mandatory fields
                val layerId = node.get("layerId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'layerId'")

                val viewAnnotationId = node.get("viewAnnotationId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'viewAnnotationId'")

                val clickEventNode = node.get("clickEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationClickEvent: 'clickEvent'")

                // Rejects arrays and scalars before MouseEngineEvent.parse, which takes an
                // ObjectNode; the smart cast then supplies that type.
                if (clickEventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $clickEventNode")
                }

                val clickEvent = MouseEngineEvent.parse(clickEventNode)

                return ViewAnnotationClickEventNotification(
                    layerId = layerId, viewAnnotationId = viewAnnotationId, clickEvent = clickEvent
                )
            }
        }
    }

    class ViewAnnotationContextMenuEventNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val contextMenuEvent: MouseEngineEvent,
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationContextMenuEventNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)

            generator.writeFieldName("viewAnnotationId")
            // Mirrors the click variant, with contextMenuEvent as the nested field name that parse
            // later looks up.
            ReaderHelper.writeNumberAndStartObjectField(generator, viewAnnotationId, "contextMenuEvent")

            contextMenuEvent.writeJson(generator)

            generator.writeEndObject()
        }

        companion object {

            /**
             * Same coercion rules as the click parse: only absent keys fail.
             */
            fun parse(node: ObjectNode): ViewAnnotationContextMenuEventNotification {

                // Mandatory fields
                val layerId = node.get("layerId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'layerId'")

                val viewAnnotationId = node.get("viewAnnotationId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'viewAnnotationId'")

                val contextMenuEventNode = node.get("contextMenuEvent")
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationContextMenuEvent: 'contextMenuEvent'")

                if (contextMenuEventNode !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing MouseEngineEventData. Actual: $contextMenuEventNode")
                }

                val contextMenuEvent = MouseEngineEvent.parse(contextMenuEventNode)

                return ViewAnnotationContextMenuEventNotification(
                    layerId = layerId, viewAnnotationId = viewAnnotationId, contextMenuEvent = contextMenuEvent
                )
            }
        }
    }

    class ViewAnnotationInViewNotification(
        val layerId: Int,
        val viewAnnotationId: Int,
        val inView: Boolean,
    ) : AnnotationLayerNotification(type = "IAnnotationLayerViewAnnotationInViewNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)
            generator.writeFieldName("layerId")
            generator.writeNumber(this.layerId)
            // Unlike the event variants, the id is written directly with writeNumber, and no
            // object is opened or closed.
            generator.writeFieldName("viewAnnotationId")
            generator.writeNumber(this.viewAnnotationId)

            generator.writeFieldName("inView")
            generator.writeBoolean(this.inView)
        }

        companion object {

            fun parse(node: ObjectNode): ViewAnnotationInViewNotification {

                // Mandatory fields
                val layerId = node.get("layerId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationInView: 'layerId'")

                val viewAnnotationId = node.get("viewAnnotationId")?.asInt()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationInView: 'viewAnnotationId'")

                // asBoolean also coerces: the text "true" gives true, while "yes" or 0 gives
                // false; only a missing inView key throws.
                val inView = node.get("inView")?.asBoolean()
                    ?: throw IOException("JsonParser: Property missing when parsing ViewAnnotationInView: 'inView'")

                return ViewAnnotationInViewNotification(
                    layerId = layerId, viewAnnotationId = viewAnnotationId, inView = inView
                )
            }
        }
    }
}
