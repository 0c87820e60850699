/*
 * Holds the on/off state of nine keyboard modifier keys and converts it to and from JSON with
 * Jackson. writeJson emits the nine fields into an object that the caller has already opened.
 * parse reads them back from an ObjectNode, so the two methods must keep the same nine property
 * names. Every field is required on input, and a missing one stops parsing with an IOException
 * that names it.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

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
     * Writes only name/value pairs, with no writeStartObject or writeEndObject, so it must be
     * called between the caller's own object start and end. The field order here sets the output
     * order, but parse does not depend on it.
     */
    public fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("alt")
        generator.writeBoolean(this.alt)
        generator.writeFieldName("altGraph")
        generator.writeBoolean(this.altGraph)
        generator.writeFieldName("capsLock")
        generator.writeBoolean(this.capsLock)
        generator.writeFieldName("control")
        generator.writeBoolean(this.control)
        generator.writeFieldName("meta")
        generator.writeBoolean(this.meta)
        generator.writeFieldName("numLock")
        generator.writeBoolean(this.numLock)
        generator.writeFieldName("os")
        generator.writeBoolean(this.os)
        generator.writeFieldName("scrollLock")
        generator.writeBoolean(this.scrollLock)
        generator.writeFieldName("shift")
        generator.writeBoolean(this.shift)
    }

    public companion object {
        /**
         * Looks up each property by name, so key order in the input does not matter and extra keys
         * are ignored. Only an absent key throws: node.get returns a NullNode for an explicit JSON
         * null, and asBoolean turns that into false.
         */
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): KeyboardModifierStates {
            val altNode = node.get("alt")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'alt'")
            // asBoolean treats the text "true" and non-zero numbers as true and anything it cannot
            // read as false, so the input is not checked to be a JSON boolean.
            val alt = altNode.asBoolean()
            val altGraphNode = node.get("altGraph")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'altGraph'")
            val altGraph = altGraphNode.asBoolean()
            val capsLockNode = node.get("capsLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'capsLock'")
            val capsLock = capsLockNode.asBoolean()
            val controlNode = node.get("control")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'control'")
            val control = controlNode.asBoolean()
            val metaNode = node.get("meta")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'meta'")
            val meta = metaNode.asBoolean()
            val numLockNode = node.get("numLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'numLock'")
            val numLock = numLockNode.asBoolean()
            val osNode = node.get("os")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'os'")
            val os = osNode.asBoolean()
            val scrollLockNode = node.get("scrollLock")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'scrollLock'")
            val scrollLock = scrollLockNode.asBoolean()
            val shiftNode = node.get("shift")
                ?: throw IOException("JsonParser: Property missing when parsing KeyboardModifierStates: 'shift'")
            val shift = shiftNode.asBoolean()
            return KeyboardModifierStates(alt, altGraph, capsLock, control, meta, numLock, os, scrollLock, shift)
        }
    }
}
