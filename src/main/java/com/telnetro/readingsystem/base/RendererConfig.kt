/*
 * Describes how a renderer is set up as one of five option-carrying variants. Each instance takes
 * a sequential id from a counter shared by all variants, and createState wraps the id and current
 * options in the matching Renderer. Assigning new options tells rendererChangeListener, if one is
 * set, by passing a freshly built Renderer. That is how option changes reach whoever created the
 * config.
 */
package com.telnetro.readingsystem.base

import app.reader.flipbook.FlipBookRendererOptions
import app.reader.flipbook.StackRendererOptions
import app.reader.flipbook.SingleDocumentScrollRendererOptions
import app.reader.flipbook.SinglePageSwipeRendererOptions
import app.reader.flipbook.SpreadSwipeRendererOptions
import app.reader.notification.Renderer
import kotlin.properties.Delegates

sealed class RendererConfig {

    private companion object {
        /**
         * A single counter is shared by every subclass. The first config created gets 0 and the
         * next gets 1, whatever its variant, so ids are unique only in creation order.
         */
        var sharedInstanceId = 0
    }

    val instanceId: Int

    /**
     * Null until set. Option assignments made while it is null are not reported, and the options
     * passed to the constructor are never reported.
     */
    var rendererChangeListener: ((renderer: Renderer) -> Unit)? = null

    init {
        // Runs before the subclass's options property is initialized, so instanceId is fixed
        // before any Renderer can be built.
        instanceId = sharedInstanceId
        sharedInstanceId++;
    }

    abstract fun createState(): Renderer

    class StackRendererConfig(options: StackRendererOptions = StackRendererOptions()) : RendererConfig() {

        /**
         * Delegates.observable fires after every assignment, even when the new options equal the
         * old ones. The listener receives a new Renderer carrying this config's unchanged
         * instanceId.
         */
        var options by Delegates.observable(options) { _, _, newValue ->
            this.rendererChangeListener?.invoke(Renderer.Stack(instanceId, newValue))
        }

        override fun createState(): Renderer {
            return Renderer.Stack(instanceId, options);
        }
    }

    class SingleDocumentScrollRendererConfig(options: SingleDocumentScrollRendererOptions = SingleDocumentScrollRendererOptions()) : RendererConfig() {

        var options by Delegates.observable(options) { _, _, newValue ->
            this.rendererChangeListener?.invoke(Renderer.SingleDocumentScroll(instanceId, newValue))
        }

        override fun createState(): Renderer {
            return Renderer.SingleDocumentScroll(instanceId, options);
        }
    }

    class SinglePageSwipeRendererConfig(options: SinglePageSwipeRendererOptions = SinglePageSwipeRendererOptions()) : RendererConfig() {

        var options by Delegates.observable(options) { _, _, newValue ->
            this.rendererChangeListener?.invoke(Renderer.SinglePageSwipe(instanceId, newValue))
        }

        override fun createState(): Renderer {
            return Renderer.SinglePageSwipe(instanceId, options);
        }
    }

    class SpreadSwipeRendererConfig(options: SpreadSwipeRendererOptions = SpreadSwipeRendererOptions()) : RendererConfig() {

        var options by Delegates.observable(options) { _, _, newValue ->
            this.rendererChangeListener?.invoke(Renderer.SpreadSwipe(instanceId, newValue))
        }

        override fun createState(): Renderer {
            return Renderer.SpreadSwipe(instanceId, options);
        }
    }

    class FlipBookRendererConfig(options: FlipBookRendererOptions = FlipBookRendererOptions()) : RendererConfig() {

        var options by Delegates.observable(options) { _, _, newValue ->
            this.rendererChangeListener?.invoke(Renderer.FlipBook(instanceId, newValue))
        }

        override fun createState(): Renderer {
            return Renderer.FlipBook(instanceId, options);
        }
    }
}
