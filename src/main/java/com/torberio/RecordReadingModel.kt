/*
 * Wraps page-view records in a JSON object under a pageviews key.
 */
package com.torberio

data class RecordReadingModel(
    var pageviews: MutableList<Pageview>
) {
    /**
     * The list's toString joins each Pageview's JSON with commas inside brackets, and an empty
     * list gives [].
     */
    fun toJson() = "{\"pageviews\": $pageviews}".trimIndent()
}
