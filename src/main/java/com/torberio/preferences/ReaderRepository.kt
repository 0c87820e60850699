package com.torberio.preferences

import android.content.Context
import app.locator.SimpleLocatorData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reading positions in SharedPreferences, one entry per document URL. A publication's position is
 * the most recently saved entry whose URL starts with the publication id (its default locator URL).
 */
class ReaderRepository(context: Context) {
    private val preferences = context.getSharedPreferences("reading_positions", Context.MODE_PRIVATE)

    fun saveReadingPosition(locator: SimpleLocatorData) {
        // A counter, not a clock, orders the saves; the first save stores 1.
        val sequence = preferences.getLong(SEQUENCE_KEY, 0) + 1
        val entry = JSONObject()
            .put("sequence", sequence)
            .put("selectors", JSONArray(locator.selectors))
        // Counter and entry go in one edit; apply writes to disk in the background.
        preferences.edit()
            .putLong(SEQUENCE_KEY, sequence)
            .putString(locator.sourceUrl, entry.toString())
            .apply()
    }

    fun getReadingPosition(publicationId: String): SimpleLocatorData? {
        // The String check leaves out the counter, which is stored as a Long; of the matching
        // entries the highest sequence wins, e.g. 7 over 5.
        val latest = preferences.all
            .filter { (url, entry) -> url.startsWith(publicationId) && entry is String }
            .mapValues { (_, entry) -> JSONObject(entry as String) }
            .maxByOrNull { (_, entry) -> entry.getLong("sequence") }
            ?: return null
        val selectors = latest.value.getJSONArray("selectors")
        return SimpleLocatorData(latest.key, List(selectors.length()) { selectors.getString(it) })
    }

    private companion object {
        const val SEQUENCE_KEY = "sequence"
    }
}
