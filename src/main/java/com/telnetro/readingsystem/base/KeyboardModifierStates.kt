package com.telnetro.readingsystem.base

import java.io.IOException
import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

public data class KeyboardModifierStates(
    public val alt: Boolean,
    public val altGraph: Boolean,
    public val capsLock: Boolean,
    public val control: Boolean,
    public val meta: Boolean,
    public val numLock: Boolean,
    public val os: Boolean,
    public val scrollLock: Boolean,
    public val shift: Boolean
) {
    /**
     * Writes only the nine field/value pairs. The caller must open and close the enclosing JSON
     * object, as PublicationStyleFontSet does for nested objects.
     */
    public fun writeJson(generator: g) {
        generator.B0("alt")
        generator.v0(this.alt)
        generator.B0("altGraph")
        generator.v0(this.altGraph)
        generator.B0("capsLock")
        generator.v0(this.capsLock)
        generator.B0("control")
        generator.v0(this.control)
        generator.B0("meta")
        generator.v0(this.meta)
        generator.B0("numLock")
        generator.v0(this.numLock)
        generator.B0("os")
        generator.v0(this.os)
        generator.B0("scrollLock")
        generator.v0(this.scrollLock)
        generator.B0("shift")
        generator.v0(this.shift)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: q_2): KeyboardModifierStates {
            val altNode = node.A("alt")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'alt'")
            // The node is read as a boolean without a type check. How a non-boolean JSON value
            // converts depends on the node's own conversion.
            val alt = altNode.j()
            val altGraphNode = node.A("altGraph")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'altGraph'")
            val altGraph = altGraphNode.j()
            val capsLockNode = node.A("capsLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'capsLock'")
            val capsLock = capsLockNode.j()
            val controlNode = node.A("control")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'control'")
            val control = controlNode.j()
            val metaNode = node.A("meta")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'meta'")
            val meta = metaNode.j()
            val numLockNode = node.A("numLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'numLock'")
            val numLock = numLockNode.j()
            val osNode = node.A("os")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'os'")
            val os = osNode.j()
            val scrollLockNode = node.A("scrollLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'scrollLock'")
            val scrollLock = scrollLockNode.j()
            val shiftNode = node.A("shift")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'shift'")
            val shift = shiftNode.j()
            // Arguments follow the constructor order. Keep this call in step with the property
            // list if fields are added or reordered.
            return KeyboardModifierStates(alt, altGraph, capsLock, control, meta, numLock, os, scrollLock, shift)
        }
    }
}
