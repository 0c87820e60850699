package app.engine.notification

import app.nativebridge.NativeMessage
import com.telnetro.readingsystem.base.LicenseEngineEventData
import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Messages whose type starts with "IReadingSystemEngineLicense".
 */
internal sealed class LicenseNotification(type: String) : NativeMessage(type) {

    /**
     * Adds nothing beyond the base type field; subclasses append their own fields after calling
     * this.
     */
    override fun writeTo(generator: g) {
        super.writeTo(generator)
    }

    class LicenseEventNotification(val licenseEvent: LicenseEngineEventData) :
        LicenseNotification("IReadingSystemEngineLicenseEventNotification") {

        /**
         * The type field comes first from the base writer, then licenseEvent as a nested object.
         */
        override fun writeTo(generator: g) {
            super.writeTo(generator)

            generator.B0("licenseEvent")
            // writeJson writes only the fields, so the object is opened and closed here.
            generator.a1()
            licenseEvent.writeJson(generator = generator)
            generator.y0()
        }

        internal companion object {
            /**
             * licenseEvent must be present and an object; anything else throws IOException.
             */
            fun parse(node: q_2): LicenseEventNotification {
                val licenseEvent =
                    node.A("licenseEvent") ?: throw IOException("JsonParser: Property missing when parsing LicenseEvent: 'licenseEvent'")
                if (licenseEvent !is q_2) {
                    throw IOException("JsonParser: Expected an object when parsing LicenseEngineEventData. Actual: $licenseEvent")
                }
                val licenseEventValue = LicenseEngineEventData.parse(licenseEvent)

                return LicenseEventNotification(licenseEventValue)
            }
        }
    }
}
