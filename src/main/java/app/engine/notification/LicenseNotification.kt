/*
 * Defines the license-related engine message and its two-way JSON mapping.
 * LicenseEventNotification writes its event data as a nested licenseEvent object after the base
 * output, and parse rebuilds it, throwing IOException if the field is absent or is not an object.
 */
package app.engine.notification

import app.nativebridge.NativeMessage
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.telnetro.readingsystem.base.LicenseEngineEventData
import java.io.IOException

/**
 * Messages whose type starts with "IReadingSystemEngineLicense".
 */
internal sealed class LicenseNotification(type: String) : NativeMessage(type) {

    override fun writeTo(generator: JsonGenerator) {
        super.writeTo(generator)
    }

    class LicenseEventNotification(val licenseEvent: LicenseEngineEventData) :
        LicenseNotification("IReadingSystemEngineLicenseEventNotification") {

        override fun writeTo(generator: JsonGenerator) {
            super.writeTo(generator)

            generator.writeFieldName("licenseEvent")
            generator.writeStartObject()
            // writeJson writes only the event's fields; the surrounding start and end object calls
            // supply the braces, so that pairing must stay intact.
            licenseEvent.writeJson(generator = generator)
            generator.writeEndObject()
        }

        internal companion object {
            /**
             * Hands the nested content to LicenseEngineEventData.parse only after confirming it is
             * an ObjectNode, so that parser never receives an array or a scalar.
             */
            fun parse(node: ObjectNode): LicenseEventNotification {
                val licenseEvent =
                    node.get("licenseEvent") ?: throw IOException("JsonParser: Property missing when parsing LicenseEvent: 'licenseEvent'")
                if (licenseEvent !is ObjectNode) {
                    throw IOException("JsonParser: Expected an object when parsing LicenseEngineEventData. Actual: $licenseEvent")
                }
                val licenseEventValue = LicenseEngineEventData.parse(licenseEvent)

                return LicenseEventNotification(licenseEventValue)
            }
        }
    }
}
