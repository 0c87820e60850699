/*
 * Holds one process-wide license key and secret, set by setLicense and read back as credentials.
 * Reading credentials before setLicense throws LicenseKeyMissingException from the apiKey or
 * apiSecret getter. logError writes to the Android log only while logLevel lets errors through.
 */
package com.telnetro.readingsystem.base

import android.util.Log
import app.engine.notification.ReadingSystemEngineLicenseOptions
import errors.LicenseKeyAlreadySetException
import errors.LicenseKeyMissingException

object LicenseManager {

    private var licenseApiKey: String? = null
    private var licenseApiSecret: String? = null

    /**
     * Throwing here rather than returning null makes any read of credentials fail at once when no
     * license was set.
     */
    private val apiKey: String
        get() = licenseApiKey ?: throw LicenseKeyMissingException()

    private val apiSecret: String
        get() = licenseApiSecret ?: throw LicenseKeyMissingException()

    var isActive: Boolean = false
        private set

    var isTest: Boolean = false
        private set

    internal val credentials: ReadingSystemEngineLicenseOptions
        get() = ReadingSystemEngineLicenseOptions(apiKey, apiSecret)

    private var logLevel: LogLevel = LogLevel.ERROR
    private var isVerbose: Boolean = true

    val logType
        get() = logLevel

    /**
     * Logs under the framework's tag while the log level lets errors through.
     */
    fun logError(message: String) {
        // Enum comparison follows declaration order, so DEBUG through ERROR log and NONE silences.
        if (logLevel <= LogLevel.ERROR) {
            Log.e("TelnetroReaderFramework", message)
        }
    }

    /**
     * Only lowercase hex matches, with version digit 1–5 and variant digit 8, 9, a or b, so an
     * uppercase key is rejected.
     */
    private val uuidPattern =
        "[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}".toRegex()


    fun setLicense(licenseApiKey: String, licenseApiSecret: String) {
        require(licenseApiKey.isNotBlank()) { "Api key cannot be blank." }
        require (licenseApiKey.matches(uuidPattern)) {
            "Invalid License API Key"
        }
        require(licenseApiSecret.isNotBlank()) { "Api secret cannot be blank." }
        // Runs after the require checks, so a second call with bad arguments throws
        // IllegalArgumentException instead. The key and secret are stored together, once.
        if (this.licenseApiKey != null) throw LicenseKeyAlreadySetException()
        this.licenseApiKey = licenseApiKey
        this.licenseApiSecret = licenseApiSecret
    }
}
