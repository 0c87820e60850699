package com.torberio

/**
 * One page-view record; its toString is the JSON form that RecordReadingModel embeds.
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
     * quoted.
     */
    override fun toString(): String =
        ("{" +
                "\"duration\": $duration," +
                "\"item_id\": $itemID," +
                "\"max_duration\": $maxDuration," +
                "\"online_status\": \"$onlineStatus\"," +
                "\"page_number\": $pageNumber," +
                "\"page_orientation\": \"$pageOrientation\"," +
                "\"client_id\": $clientID," +
                "\"client_version\": \"$clientVersion\"," +
                "\"datetime\": \"$datetime\"," +
                "\"device_id\": \"$deviceID\"," +
                "\"device_model\": \"$deviceModel\"," +
                "\"os_version\": \"$osVersion\"," +
                "\"session_name\": \"$sessionName\"," +
                "\"user_id\": $userID" +
                "}").trimIndent()
}
