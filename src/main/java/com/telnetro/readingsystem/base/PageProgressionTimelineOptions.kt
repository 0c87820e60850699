package com.telnetro.readingsystem.base

import o.c.a.b.g
import o.c.a.c.o0.q_2
import o.c.a.b.*
import o.c.a.c.*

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
         * A missing field falls back to the constructor default: true, true, false. So an empty
         * object yields the same options as PageProgressionTimelineOptions().
         */
        fun fromNode(node: q_2): PageProgressionTimelineOptions {
            return PageProgressionTimelineOptions(
                // delayRecalculationUntilPagesVisible
                delayRecalculationUntilPagesVisible = node.A("delayRecalculationUntilPagesVisible")?.j() ?: true,
    
                // enabled
                enabled = node.A("enabled")?.j() ?: true,
    
                // forceCompleteRendition
                forceCompleteRendition = node.A("forceCompleteRendition")?.j() ?: false
            )
        }
    }

    /**
     * Writes the three fields without opening or closing an object, so the caller must surround
     * them. All fields are always written, defaults included.
     */
    fun write(generator: g) {
        // delayRecalculationUntilPagesVisible
        generator.B0("delayRecalculationUntilPagesVisible")
        generator.v0(this.delayRecalculationUntilPagesVisible)

        // enabled
        generator.B0("enabled")
        generator.v0(this.enabled)

        // forceCompleteRendition
        generator.B0("forceCompleteRendition")
        generator.v0(this.forceCompleteRendition)
    }

    /**
     * Two options are equal when all three flags match, regardless of object identity.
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

    /**
     * Treats the flags as base-31 digits. For example, true, false, true gives (1*31 + 0)*31 + 1 =
     * 962, and all false gives 0.
     */
    override fun hashCode(): Int {
        var result = 0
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
