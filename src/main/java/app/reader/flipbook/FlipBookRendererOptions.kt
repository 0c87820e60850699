package app.reader.flipbook

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

/**
 * The defaults must match the fallbacks in parse. Otherwise parsing an empty node and constructing
 * with no arguments give different objects.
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
	fun write(generator: g) {
		generator.B0("fixDisappearingCharactersInChromeForAndroid")
		generator.v0(fixDisappearingCharactersInChromeForAndroid)
		generator.B0("hideEmptySpreadSlots")
		generator.v0(hideEmptySpreadSlots)
		generator.B0("pageFoldShadowOpacity")
		generator.E0(pageFoldShadowOpacity)
		generator.B0("pageTurnShadowMaxOpacity")
		generator.E0(pageTurnShadowMaxOpacity)
		generator.B0("perspectiveFactor")
		generator.E0(perspectiveFactor)
		generator.B0("rendererBackgroundShadowOpacity")
		generator.E0(rendererBackgroundShadowOpacity)
		generator.B0("rubberBandElasticity")
		generator.E0(rubberBandElasticity)
		generator.B0("showPageFoldShadow")
		generator.v0(showPageFoldShadow)
		generator.B0("showPageTurnShadow")
		generator.v0(showPageTurnShadow)
		generator.B0("showRendererBackgroundShadow")
		generator.v0(showRendererBackgroundShadow)

		// Unlike defaultLocatorUrl in the PDF options, a null duration is not skipped; it goes
		// through a separate call. Keep this in step with the E() check in parse.
		if (animationDurationMs != null) {
			generator.B0("animationDurationMs")
			generator.E0(animationDurationMs)
		} else {
			generator.D0("animationDurationMs")
		}

		generator.B0("disableAnimations")
		generator.v0(disableAnimations)

		// Same null handling as animationDurationMs, but the non-null value goes through the
		// integer call G0.
		if (goToAnimationDurationMs != null) {
			generator.B0("goToAnimationDurationMs")
			generator.G0(goToAnimationDurationMs)
		} else {
			generator.D0("goToAnimationDurationMs")
		}

		generator.B0("ignoreAspectRatio")
		generator.v0(ignoreAspectRatio)
		generator.B0("pageBackgroundColor")
		generator.e1(pageBackgroundColor)
	}

	companion object Parser {
		fun parse(node: q_2): FlipBookRendererOptions {
			val fixDisappearingCharactersInChromeForAndroid = node
				.A("fixDisappearingCharactersInChromeForAndroid")?.j()
				?: false
			val hideEmptySpreadSlots = node
				.A("hideEmptySpreadSlots")?.j()
				?: true
			val pageFoldShadowOpacity = node
				.A("pageFoldShadowOpacity")?.l()
				?: 0.5
			val pageTurnShadowMaxOpacity = node
				.A("pageTurnShadowMaxOpacity")?.l()
				?: 0.2
			val perspectiveFactor = node
				.A("perspectiveFactor")?.l()
				?: 2.0
			val rendererBackgroundShadowOpacity = node
				.A("rendererBackgroundShadowOpacity")?.l()
				?: 0.2
			val rubberBandElasticity = node
				.A("rubberBandElasticity")?.l()
				?: 0.65
			val showPageFoldShadow = node
				.A("showPageFoldShadow")?.j()
				?: false
			val showPageTurnShadow = node
				.A("showPageTurnShadow")?.j()
				?: true
			val showRendererBackgroundShadow = node
				.A("showRendererBackgroundShadow")?.j()
				?: true
			// This is null both when the key is absent and when E() holds on its node. There is no
			// numeric fallback, unlike the other doubles.
			val animationDurationMs = node
				.A("animationDurationMs")?.let { if (it.E()) null else it.l() }
			val disableAnimations = node
				.A("disableAnimations")?.j()
				?: false
			// Integer counterpart of animationDurationMs: absent or E() both yield null, otherwise
			// r() is read.
			val goToAnimationDurationMs = node
				.A("goToAnimationDurationMs")?.let { if (it.E()) null else it.r() }
			val ignoreAspectRatio = node
				.A("ignoreAspectRatio")?.j()
				?: false
			// The fallback "#ffffff" must match the constructor default.
			val pageBackgroundColor = node
				.A("pageBackgroundColor")?.w()
				?: "#ffffff"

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
