package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData

/**
 * Creates and destroys annotations and sets their layer and default options. Implementations
 * report whether the layer is destroyed.
 */
interface AnnotationFactory {
    val isDestroyed: Boolean
    fun destroyAnnotation(annotation: PositionProvider)
    fun setLayerOptions(options: ReaderViewAnnotationLayerOptions)
    fun setDefaultAnnotationOptions(options: ReaderViewAnnotationOptions)
    /**
     * data defaults to null when omitted.
     */
    fun createAnnotation(locator: SimpleLocatorData, data: Any? = null): PositionProvider
}
