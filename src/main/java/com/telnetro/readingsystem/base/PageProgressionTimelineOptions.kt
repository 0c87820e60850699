/*
 * Holds three flags for the page progression timeline as an immutable value. fromNode reads them
 * from a JSON object, filling in defaults for missing keys, and write emits them as field/value
 * pairs. Equality, hashing and toString all cover all three flags, so two instances with the same
 * flags are interchangeable.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * PageProgressionTimelineOptions
 */
class PageProgressionTimelineOptions(
    delayRecalculationUntilPagesVisible: Boolean = true,
    enabled: Boolean = true,
    forceCompleteRendition: Boolean = false
) {
    /**
     * Delay the recalculation of the page progression timeline until the pages are visible.
     */
    val delayRecalculationUntilPagesVisible: Boolean = delayRecalculationUntilPagesVisible

    /**
     * Whether the page progression timeline is enabled.
     */
    val enabled: Boolean = enabled

    /**
     * Force a complete rendition when calculating the page progression timeline.
     */
    val forceCompleteRendition: Boolean = forceCompleteRendition

    companion object {
        /**
         * A missing key gives the default (true, true, false). A key present with a JSON null
         * yields false through asBoolean, not the default. Non-boolean values are converted by
         * Jackson's asBoolean rules rather than rejected.
         */
        fun fromNode(node: ObjectNode): PageProgressionTimelineOptions {
            return PageProgressionTimelineOptions(
                // delayRecalculationUntilPagesVisible
                delayRecalculationUntilPagesVisible = node.get("delayRecalculationUntilPagesVisible")?.asBoolean() ?: true,
    
                // enabled
                enabled = node.get("enabled")?.asBoolean() ?: true,
    
                // forceCompleteRendition
                forceCompleteRendition = node.get("forceCompleteRendition")?.asBoolean() ?: false
            )
        }
    }

    /**
     * Only the three field/value pairs are written, with no start or end object. The caller must
     * open the object before this call and close it after. Keys match the ones fromNode reads.
     */
    fun write(generator: JsonGenerator) {
        // delayRecalculationUntilPagesVisible
        generator.writeFieldName("delayRecalculationUntilPagesVisible")
        generator.writeBoolean(this.delayRecalculationUntilPagesVisible)

        // enabled
        generator.writeFieldName("enabled")
        generator.writeBoolean(this.enabled)

        // forceCompleteRendition
        generator.writeFieldName("forceCompleteRendition")
        generator.writeBoolean(this.forceCompleteRendition)
    }

    /**
     * Two instances are equal only if all three flags match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true;
        }

        if (other !is PageProgressionTimelineOptions) {
            return false;
        }

        if (this.delayRecalculationUntilPagesVisible != other.delayRecalculationUntilPagesVisible) {
            return false;
        }

        if (this.enabled != other.enabled) {
            return false;
        }

        if (this.forceCompleteRendition != other.forceCompleteRendition) {
            return false;
        }

        return true;
    }

    override fun hashCode(): Int {
        var result = 0
        // Each flag adds 1 or 0 after multiplying by 31. For the defaults (true, true, false) the
        // steps give 1, then 32, then 992.
        result = 31 * result + (if (delayRecalculationUntilPagesVisible) 1 else 0)
        result = 31 * result + (if (enabled) 1 else 0)
        result = 31 * result + (if (forceCompleteRendition) 1 else 0)
        return result;
    }

    override fun toString(): String {
        return "PageProgressionTimelineOptions(" +
            "delayRecalculationUntilPagesVisible=$delayRecalculationUntilPagesVisible, " +
            "enabled=$enabled, " +
            "forceCompleteRendition=$forceCompleteRendition)"
    }
}
