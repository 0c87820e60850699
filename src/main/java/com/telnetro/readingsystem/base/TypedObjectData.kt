package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.b.*

public open class TypedObjectData constructor(
    private val objectType: EngineEventDataObjectType,
    public val type: EngineEventType
) {
    public val eventType: EngineEventType
        get() {
            return type
        }

    /**
     * Writes only the two fields, without the enclosing object; subclasses that override it call
     * this first.
     */
    public open fun writeJson(generator: g) {
        // Fields
        generator.B0("objectType")
        objectType.writeValue(generator)
        generator.B0("type")
        type.writeValue(generator)
    }

    companion object
}
