/*
 * Declares the control surface of a reader view: moving through the content, managing annotation
 * layers, renderers, documents and view options, and registering listeners for reader events.
 * Navigation calls return nothing and report completion through onSuccess or onError callbacks.
 * Most of them default both callbacks to no-op lambdas, so a caller that passes none gets no
 * signal of failure.
 */
package com.telnetro.readingsystem.base

import app.reader.callbacks.ClickListener
import app.reader.callbacks.SelectionChangedListener
import app.reader.callbacks.ReadingPositionListener
import app.reader.callbacks.NavigationEventListener
import app.reader.callbacks.PageProgressionTimelineListener
import app.locator.SimpleLocatorData
import app.render.errors.TypedException

public interface ReaderNavigator {
    public val newAnnotationLayer: AnnotationFactory

    public fun getViewOptions(): ReaderViewOptions

    public fun getReaderDocuments(): List<PositionedItem>

    public val annotationLayers: List<AnnotationFactory>

    public fun goTo(
        locator: SimpleLocatorData,
        onSuccess: () -> Unit = {},
        onError: (TypedException) -> Unit = {}
    ): Unit

    public fun destroyAnnotationLayer(layer: AnnotationFactory): Unit

    public fun previous(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    /**
     * Unlike goTo, next, previous and goToStart, this call has no default callbacks, so both must
     * be passed.
     */
    public fun focusOnReadingPosition(
        options: FocusOnReadingPositionOptions,
        onSuccess: () -> Unit,
        onError: (TypedException) -> Unit
    ): Unit

    public fun setReaderDocuments(readerDocuments: List<PositionedItem>): Unit

    public fun addNavigationListener(listener: NavigationEventListener): Unit

    public fun addReadingPositionListener(listener: ReadingPositionListener): Unit

    public fun addSelectionListener(listener: SelectionChangedListener): Unit

    public fun next(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    public fun goToStart(onSuccess: () -> Unit = {}, onError: (TypedException) -> Unit = {}): Unit

    /**
     * mediaQueryRule defaults to null when the caller does not supply one.
     */
    public fun addRenderer(config: RendererConfig, mediaQueryRule: String? = null): Unit

    /**
     * config is nullable, so callers may pass null; what null does is left to the implementation.
     */
    public fun setActiveRenderer(config: RendererConfig?): Unit

    public fun clearContentSelection(): Unit

    public fun setViewOptions(options: ReaderViewOptions): Unit

    public fun setResponsive(responsive: Boolean): Unit

    public fun addPageProgressionTimelineListener(listener: PageProgressionTimelineListener): Unit

    public fun addClickListener(listener: ClickListener): Unit

    /**
     * Also accepts null in place of a player.
     */
    public fun setSyncMediaPlayer(player: MediaPlaybackControl?): Unit
}
