/*
 * Holds six synchronization settings made of booleans and integer times, and serialises them with
 * Jackson. writeJson always writes all six as fields of an object the caller has already started.
 * fromJson reads them back from an ObjectNode and uses the same defaults as the constructor for
 * any property that is absent.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

data class SyncMediaManagedReaderViewSynchronizationOptions(
    val alwaysSeekToSegmentStart: Boolean = false,
    val enabled: Boolean = true,
    val minimumTimeToDisplayPagesWithSyncMedia: Int = 0,
    val navigateOnVisibleRangeEndReached: Boolean = true,
    val skipPagesWithoutSyncMedia: Boolean = false,
    val timeToDisplayPagesWithoutSyncMedia: Int = 2000,
) {
    /**
     * Every property is non-null, so nothing here is skipped. Fields are written in constructor
     * order, but fromJson looks each one up by name, so the order does not matter on read.
     */
    fun writeJson(jsonGenerator: JsonGenerator) {
        jsonGenerator.writeFieldName("alwaysSeekToSegmentStart")
        jsonGenerator.writeBoolean(alwaysSeekToSegmentStart)

        jsonGenerator.writeFieldName("enabled")
        jsonGenerator.writeBoolean(enabled)

        jsonGenerator.writeFieldName("minimumTimeToDisplayPagesWithSyncMedia")
        jsonGenerator.writeNumber(minimumTimeToDisplayPagesWithSyncMedia)

        jsonGenerator.writeFieldName("navigateOnVisibleRangeEndReached")
        jsonGenerator.writeBoolean(navigateOnVisibleRangeEndReached)

        jsonGenerator.writeFieldName("skipPagesWithoutSyncMedia")
        jsonGenerator.writeBoolean(skipPagesWithoutSyncMedia)

        jsonGenerator.writeFieldName("timeToDisplayPagesWithoutSyncMedia")
        jsonGenerator.writeNumber(timeToDisplayPagesWithoutSyncMedia)
    }

    companion object {
        fun fromJson(node: ObjectNode): SyncMediaManagedReaderViewSynchronizationOptions {
            // Only a missing property falls back to its default. Jackson's asBoolean() maps a
            // present value that it cannot read as true to false. For example, "enabled": null
            // gives enabled = false rather than true.
            val alwaysSeekToSegmentStart = node["alwaysSeekToSegmentStart"]?.asBoolean() ?: false
            val enabled = node["enabled"]?.asBoolean() ?: true
            val minimumTimeToDisplayPagesWithSyncMedia = node["minimumTimeToDisplayPagesWithSyncMedia"]?.asInt() ?: 0
            val navigateOnVisibleRangeEndReached = node["navigateOnVisibleRangeEndReached"]?.asBoolean() ?: true
            val skipPagesWithoutSyncMedia = node["skipPagesWithoutSyncMedia"]?.asBoolean() ?: false
            // Example: the input {"enabled": false} gives enabled = false,
            // timeToDisplayPagesWithoutSyncMedia = 2000, minimumTimeToDisplayPagesWithSyncMedia =
            // 0, and the three remaining flags at their defaults.
            val timeToDisplayPagesWithoutSyncMedia = node["timeToDisplayPagesWithoutSyncMedia"]?.asInt() ?: 2000

            return SyncMediaManagedReaderViewSynchronizationOptions(
                alwaysSeekToSegmentStart = alwaysSeekToSegmentStart,
                enabled = enabled,
                minimumTimeToDisplayPagesWithSyncMedia = minimumTimeToDisplayPagesWithSyncMedia,
                navigateOnVisibleRangeEndReached = navigateOnVisibleRangeEndReached,
                skipPagesWithoutSyncMedia = skipPagesWithoutSyncMedia,
                timeToDisplayPagesWithoutSyncMedia = timeToDisplayPagesWithoutSyncMedia
            )
        }
    }
}
