/*
 * Base class for engine-event data that carries an object-type tag and an event type. writeJson
 * writes both fields into an object the caller has opened, and eventType simply returns type.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator

public open class TypedObjectData constructor(
    private val objectType: EngineEventDataObjectType,
    public val type: EngineEventType
) {
    public val eventType: EngineEventType
        get() {
            return type
        }

    public open fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("objectType")
        objectType.writeValue(generator)
        generator.writeFieldName("type")
        type.writeValue(generator)
    }

    companion object
}
