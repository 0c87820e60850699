/*
 * Holds one page-view record and renders it as a JSON object whose keys are the snake_case forms
 * of the fields. RecordReadingModel builds its JSON array from the list's string form, which calls
 * this toString on each record.
 */
package com.torberio

import com.fasterxml.jackson.core.io.JsonStringEncoder

/**
 * All properties are var, so a record can be changed after creation, and its JSON then follows the
 * current values.
 */
data class Pageview(
    var duration: Double,
    var itemID: Int,
    var maxDuration: Int,
    var onlineStatus: String,
    var pageNumber: List<Int>,
    var pageOrientation: String,
    var clientID: Int,
    var clientVersion: String,
    var datetime: String,
    var deviceID: String,
    var deviceModel: String,
    var osVersion: String,
    var sessionName: String,
    var userID: Int
) {
    /**
     * Hand-built JSON in snake_case keys; numbers and the page list go in unquoted, text fields
     * quoted with their quotes and backslashes escaped.
     */
    override fun toString(): String =
        ("{" +
                "\"duration\": $duration," +
                "\"item_id\": $itemID," +
                "\"max_duration\": $maxDuration," +
                "\"online_status\": \"${escape(onlineStatus)}\"," +
                "\"page_number\": $pageNumber," +
                "\"page_orientation\": \"${escape(pageOrientation)}\"," +
                "\"client_id\": $clientID," +
                "\"client_version\": \"${escape(clientVersion)}\"," +
                "\"datetime\": \"${escape(datetime)}\"," +
                "\"device_id\": \"${escape(deviceID)}\"," +
                "\"device_model\": \"${escape(deviceModel)}\"," +
                "\"os_version\": \"${escape(osVersion)}\"," +
                "\"session_name\": \"${escape(sessionName)}\"," +
                "\"user_id\": $userID" +
                "}").trimIndent()

    /**
     * quoteAsString escapes the text without adding surrounding quotes, so toString supplies them;
     * for example a"b becomes a\"b.
     */
    private fun escape(text: String) = String(JsonStringEncoder.getInstance().quoteAsString(text))
}
