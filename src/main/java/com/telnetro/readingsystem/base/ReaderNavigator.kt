package com.telnetro.readingsystem.base

import app.reader.callbacks.ChangeListener
import app.reader.callbacks.ErrorListener
import app.reader.callbacks.LinkListener
import app.reader.callbacks.ResultListener
import app.reader.callbacks.ScaleListener
import app.locator.SimpleLocatorData
import app.render.errors.TypedException

/**
 * Navigation calls report completion through the onSuccess and onError callbacks rather than a
 * return value.
 */
public interface ReaderNavigator {
    public val viewport: AnnotationFactory

    public val currentPosition: ReaderViewOptions

    public val highlights: List<PositionedItem>

    public val annotationLayers: List<AnnotationFactory>

    /**
     * Both callbacks default to no-ops, so a caller that omits them gets no signal when navigation
     * fails.
     */
    public fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit = {},
        onError: (TypedException) -> Unit = {}
    ): Unit

    public fun removeRendererInstance(instance: AnnotationFactory): Unit

    public fun previous(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    /**
     * Unlike the other navigation calls, both callbacks here are required.
     */
    public fun navigateTo(
        position: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit
    ): Unit

    public fun setHighlights(highlights: List<PositionedItem>): Unit

    public fun setOptions(positionOptions: ResultListener): Unit

    public fun setHighlightSettings(highlightOptions: LinkListener): Unit

    public fun setStyle(style: ErrorListener): Unit

    public fun next(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    public fun goToStart(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    /**
     * rendererInstanceId defaults to null when the caller does not supply one.
     */
    public fun addRenderer(config: RendererConfig, rendererInstanceId: String? = null): Unit

    public fun removeRenderer(config: RendererConfig?): Unit

    public fun close(): Unit

    public fun setPosition(position: ReaderViewOptions): Unit

    public fun setEnabled(isEnabled: Boolean): Unit

    public fun setSelectionListener(listener: ScaleListener): Unit

    public fun setScrollListener(listener: ChangeListener): Unit

    public fun setSearchResults(searchResults: MediaPlaybackControl?): Unit
}
