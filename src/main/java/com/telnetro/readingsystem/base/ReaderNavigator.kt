package com.telnetro.readingsystem.base

import app.reader.callbacks.ClickListener
import app.reader.callbacks.SelectionChangedListener
import app.reader.callbacks.ReadingPositionListener
import app.reader.callbacks.NavigationEventListener
import app.reader.callbacks.PageProgressionTimelineListener
import app.locator.SimpleLocatorData
import app.render.errors.TypedException

/**
 * Navigation calls report completion through the onSuccess and onError callbacks rather than a
 * return value.
 */
public interface ReaderNavigator {
    public val viewport: AnnotationFactory

    public fun getCurrentPosition(): ReaderViewOptions

    public fun getHighlights(): List<PositionedItem>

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
    public fun focusOnReadingPosition(
        position: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit
    ): Unit

    public fun setReaderDocuments(highlights: List<PositionedItem>): Unit

    public fun setGestureMode(positionOptions: NavigationEventListener): Unit

    public fun setMousePositionChangeListener(highlightOptions: ReadingPositionListener): Unit

    public fun setStyle(style: SelectionChangedListener): Unit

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

    public fun addGestureEventListener(listener: PageProgressionTimelineListener): Unit

    public fun addMousePressListener(listener: ClickListener): Unit

    public fun setSearchResults(searchResults: MediaPlaybackControl?): Unit
}
