package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData

/**
 * Creates annotations and manages their listeners and observers. Implementations report whether
 * creation is enabled.
 */
interface AnnotationFactory {
    val isEnabled: Boolean
    fun addListener(listeners: PositionProvider)
    fun removeListener(callback: ReaderViewAnnotationLayerOptions)
    fun addObserver(observer: ReaderViewAnnotationOptions)
    /**
     * options defaults to null when omitted.
     */
    fun createAnnotation(target: SimpleLocatorData, options: Any? = null): PositionProvider
}
