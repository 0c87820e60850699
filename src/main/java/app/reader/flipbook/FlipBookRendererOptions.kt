/*
 * Holds flip-book renderer settings and converts them to and from JSON with Jackson. write emits
 * each property as a field into an object that the caller has already opened on the generator and
 * closes afterwards. parse reads an ObjectNode back and substitutes the constructor's defaults for
 * absent keys. The defaults and field names are spelled out in both the constructor, write and
 * parse, so a change to one must be repeated in the others.
 */
package app.reader.flipbook

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Immutable option set; the generated copy() varies one setting while keeping the rest.
 */
data class FlipBookRendererOptions(
	val fixDisappearingCharactersInChromeForAndroid: Boolean = false,
	val hideEmptySpreadSlots: Boolean = true,
	val pageFoldShadowOpacity: Double = 0.5,
	val pageTurnShadowMaxOpacity: Double = 0.2,
	val perspectiveFactor: Double = 2.0,
	val rendererBackgroundShadowOpacity: Double = 0.2,
	val rubberBandElasticity: Double = 0.65,
	val showPageFoldShadow: Boolean = false,
	val showPageTurnShadow: Boolean = true,
	val showRendererBackgroundShadow: Boolean = true,
	val animationDurationMs: Double? = null,
	val disableAnimations: Boolean = false,
	val goToAnimationDurationMs: Int? = null,
	val ignoreAspectRatio: Boolean = false,
	val pageBackgroundColor: String = "#ffffff"
) {
	/**
	 * Writes only field name and value pairs, with no writeStartObject or writeEndObject, so it
	 * has to be called between those calls on the same generator. Fields come out in constructor
	 * order, and both nullable durations are always present, as JSON null when unset.
	 */
	fun write(generator: JsonGenerator) {
		generator.writeFieldName("fixDisappearingCharactersInChromeForAndroid")
		generator.writeBoolean(fixDisappearingCharactersInChromeForAndroid)
		generator.writeFieldName("hideEmptySpreadSlots")
		generator.writeBoolean(hideEmptySpreadSlots)
		generator.writeFieldName("pageFoldShadowOpacity")
		generator.writeNumber(pageFoldShadowOpacity)
		generator.writeFieldName("pageTurnShadowMaxOpacity")
		generator.writeNumber(pageTurnShadowMaxOpacity)
		generator.writeFieldName("perspectiveFactor")
		generator.writeNumber(perspectiveFactor)
		generator.writeFieldName("rendererBackgroundShadowOpacity")
		generator.writeNumber(rendererBackgroundShadowOpacity)
		generator.writeFieldName("rubberBandElasticity")
		generator.writeNumber(rubberBandElasticity)
		generator.writeFieldName("showPageFoldShadow")
		generator.writeBoolean(showPageFoldShadow)
		generator.writeFieldName("showPageTurnShadow")
		generator.writeBoolean(showPageTurnShadow)
		generator.writeFieldName("showRendererBackgroundShadow")
		generator.writeBoolean(showRendererBackgroundShadow)

		// Unlike defaultLocatorUrl in the PDF options, a null duration is not skipped; it goes
		// through a separate call. Keep this in step with the isNull check in parse.
		if (animationDurationMs != null) {
			generator.writeFieldName("animationDurationMs")
			generator.writeNumber(animationDurationMs)
		} else {
			generator.writeNullField("animationDurationMs")
		}

		generator.writeFieldName("disableAnimations")
		generator.writeBoolean(disableAnimations)

		// Same null handling as animationDurationMs, but the non-null value goes through the
		// integer call writeNumber.
		if (goToAnimationDurationMs != null) {
			generator.writeFieldName("goToAnimationDurationMs")
			generator.writeNumber(goToAnimationDurationMs)
		} else {
			generator.writeNullField("goToAnimationDurationMs")
		}

		generator.writeFieldName("ignoreAspectRatio")
		generator.writeBoolean(ignoreAspectRatio)
		generator.writeFieldName("pageBackgroundColor")
		generator.writeString(pageBackgroundColor)
	}

	companion object Parser {
		/**
		 * Missing keys fall back to the constructor defaults. Present keys of another JSON type
		 * are coerced by Jackson's as* methods rather than rejected, so "perspectiveFactor": "abc"
		 * yields 0.0, not 2.0.
		 */
		fun parse(node: ObjectNode): FlipBookRendererOptions {
			val fixDisappearingCharactersInChromeForAndroid = node
				.get("fixDisappearingCharactersInChromeForAndroid")?.asBoolean()
				?: false
			// An explicit JSON null does not reach the ?: fallback, because get returns a NullNode
			// rather than Kotlin null. Its asBoolean() is false, so only an absent key keeps the
			// default true.
			val hideEmptySpreadSlots = node
				.get("hideEmptySpreadSlots")?.asBoolean()
				?: true
			val pageFoldShadowOpacity = node
				.get("pageFoldShadowOpacity")?.asDouble()
				?: 0.5
			val pageTurnShadowMaxOpacity = node
				.get("pageTurnShadowMaxOpacity")?.asDouble()
				?: 0.2
			val perspectiveFactor = node
				.get("perspectiveFactor")?.asDouble()
				?: 2.0
			val rendererBackgroundShadowOpacity = node
				.get("rendererBackgroundShadowOpacity")?.asDouble()
				?: 0.2
			val rubberBandElasticity = node
				.get("rubberBandElasticity")?.asDouble()
				?: 0.65
			val showPageFoldShadow = node
				.get("showPageFoldShadow")?.asBoolean()
				?: false
			val showPageTurnShadow = node
				.get("showPageTurnShadow")?.asBoolean()
				?: true
			val showRendererBackgroundShadow = node
				.get("showRendererBackgroundShadow")?.asBoolean()
				?: true
			// This is null both when the key is absent and when isNull holds on its node. There is no
			// numeric fallback, unlike the other doubles.
			val animationDurationMs = node
				.get("animationDurationMs")?.let { if (it.isNull) null else it.asDouble() }
			val disableAnimations = node
				.get("disableAnimations")?.asBoolean()
				?: false
			// Integer counterpart of animationDurationMs: absent or isNull both yield null, otherwise
			// asInt() is read.
			val goToAnimationDurationMs = node
				.get("goToAnimationDurationMs")?.let { if (it.isNull) null else it.asInt() }
			val ignoreAspectRatio = node
				.get("ignoreAspectRatio")?.asBoolean()
				?: false
			// asText on a present non-text node returns its text form, so a JSON null becomes the
			// string "null" instead of "#ffffff".
			val pageBackgroundColor = node
				.get("pageBackgroundColor")?.asText()
				?: "#ffffff"

			// Arguments are positional and must follow the constructor's parameter order; swapping
			// two adjacent Boolean or Double values would still compile.
			return FlipBookRendererOptions(
				fixDisappearingCharactersInChromeForAndroid, hideEmptySpreadSlots, pageFoldShadowOpacity,
				pageTurnShadowMaxOpacity, perspectiveFactor, rendererBackgroundShadowOpacity,
				rubberBandElasticity, showPageFoldShadow, showPageTurnShadow, showRendererBackgroundShadow,
				animationDurationMs, disableAnimations, goToAnimationDurationMs, ignoreAspectRatio,
				pageBackgroundColor
			)
		}
	}
}
