package app.engine.notification

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * Both values are required strings.
 */
data class ReadingSystemEngineLicenseOptions(val licenseApiKey: String, val licenseApiSecret: String) {
    internal companion object {
        /**
         * A missing key throws IOException; no default is substituted for either value.
         */
        fun parse(node: q_2): ReadingSystemEngineLicenseOptions {
            val licenseApiKey =
                node.A("licenseApiKey") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiKey'")
            val licenseApiKeyValue = licenseApiKey.w()

            val licenseApiSecret =
                node.A("licenseApiSecret") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiSecret'")
            val licenseApiSecretValue = licenseApiSecret.w()

            return ReadingSystemEngineLicenseOptions(licenseApiKeyValue, licenseApiSecretValue)
        }
    }

    /**
     * Fields only; ConfigurationNotification opens and closes the surrounding object.
     */
    fun serialize(generator: g) {
        generator.B0("licenseApiKey")
        generator.e1(licenseApiKey)
        generator.B0("licenseApiSecret")
        generator.e1(licenseApiSecret)
    }
}
