/*
 * Holds the license API key and secret as a pair and maps them to and from bare JSON fields.
 */
package app.engine.notification

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

data class ReadingSystemEngineLicenseOptions(val licenseApiKey: String, val licenseApiSecret: String) {
    internal companion object {
        /**
         * Both keys are required; asText turns a non-text value into its textual form, so the
         * number 5 becomes "5" rather than failing.
         */
        fun parse(node: ObjectNode): ReadingSystemEngineLicenseOptions {
            val licenseApiKey =
                node.get("licenseApiKey") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiKey'")
            val licenseApiKeyValue = licenseApiKey.asText()

            val licenseApiSecret =
                node.get("licenseApiSecret") ?: throw IOException("JsonParser: Property missing when parsing ReadingSystemEngineLicenseOptions: 'licenseApiSecret'")
            val licenseApiSecretValue = licenseApiSecret.asText()

            return ReadingSystemEngineLicenseOptions(licenseApiKeyValue, licenseApiSecretValue)
        }
    }

    /**
     * Writes the two fields without braces, which is why ConfigurationNotification wraps this call
     * in its own licenseOptions object.
     */
    fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("licenseApiKey")
        generator.writeString(licenseApiKey)
        generator.writeFieldName("licenseApiSecret")
        generator.writeString(licenseApiSecret)
    }
}
