/*
 * Round-trips two data classes through the shared JSON factory and mapper. One is a font set with
 * nested lists, enums and optional families; the other is a navigation-ended engine event. Each
 * class writes its fields into an object that the helper opens and closes, and its parse or
 * fromJson reads the tree back into an equal value. The tests also fix the exact event output,
 * including field order, and expect IOException for a missing required property or an unknown enum
 * value.
 */
package com.telnetro.readingsystem.base

import app.cache.resource.MediaType
import app.config.JsonConfig
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException
import java.io.StringWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DataRoundTripTest {
    // The data classes write fields only; the caller opens and closes the object, as the bridge does.
    private fun write(fields: (JsonGenerator) -> Unit): String {
        val writer = StringWriter()
        JsonConfig.jsonFactory.createGenerator(writer).use {
            it.writeStartObject()
            fields(it)
            it.writeEndObject()
        }
        return writer.toString()
    }

    /**
     * This cast requires every document read here to be a JSON object.
     */
    private fun read(json: String) = JsonConfig.objectMapper.readTree(json) as ObjectNode

    private val fontSet = PublicationStyleFontSet(
        defaults = PublicationStyleFontDefaults(fallback = "serif", monospace = "Courier"),
        fontFaces = listOf(
            PublicationStyleFontFace("Body", MediaType.FONT_WOFF2, "fonts/body.woff2"),
            PublicationStyleFontFace("Title", MediaType.FONT_OTF, "fonts/title.otf"),
        ),
        selectors = listOf(PublicationStyleFontSelector("Title", "h1")),
    )

    private val navigationEnded = NavigationEndedEngineEventData(
        EngineEventDataObjectType.NAVIGATION_ENDED_ENGINE_EVENT,
        EngineEventType.NAVIGATION_ENDED,
        NavigationAction.PREVIOUS_RENDERABLE_PAGE,
    )

    @Test
    fun fontSetKeepsNestedObjectListsEnumsAndNullFamilies() {
        val json = write(fontSet::writeJson)

        assertEquals(fontSet, PublicationStyleFontSet.parse(read(json)))
        // Families that are not given, such as cursive here, are written as explicit null rather
        // than left out.
        assertEquals("null", read(json)["defaults"]["cursive"].toString())
    }

    @Test
    fun navigationEndedEventWritesBaseFieldsBeforeItsActionAndReadsThemBack() {
        val json = write(navigationEnded::writeJson)
        val parsed = NavigationEndedEngineEventData.fromJson(read(json))

        // The type enum is written by its wire name navigationEnded, while objectType and
        // navigationAction are written as their constant names.
        assertEquals(
            """{"objectType":"NAVIGATION_ENDED_ENGINE_EVENT","type":"navigationEnded","navigationAction":"PREVIOUS_RENDERABLE_PAGE"}""",
            json,
        )
        assertEquals(json, write(parsed::writeJson))
    }

    @Test
    fun missingRequiredPropertyOrUnknownEnumValueFailsWithIOException() {
        // Each case changes a freshly read tree, so one removal does not carry over into the next
        // case.
        val noFontFaces = read(write(fontSet::writeJson)).apply { remove("fontFaces") }
        assertThrows(IOException::class.java) { PublicationStyleFontSet.parse(noFontFaces) }

        val noAction = read(write(navigationEnded::writeJson)).apply { remove("navigationAction") }
        assertThrows(IOException::class.java) { NavigationEndedEngineEventData.fromJson(noAction) }

        val unknownMediaType = read(write(fontSet::writeJson))
        (unknownMediaType["fontFaces"][0] as ObjectNode).put("mediaType", "font/unknown")
        assertThrows(IOException::class.java) { PublicationStyleFontSet.parse(unknownMediaType) }
    }
}
