/*
 * Stores whether copying is allowed and optional text to wrap around copied text, with value
 * equality and JSON conversion. writeJson and parse use the same three keys. parse is lenient: a
 * missing key takes the same default as the constructor parameter, so an empty object gives
 * copying allowed with no extra text.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Options for the clipboard behaviour when copying from a publication.
 */
public class ReaderPublicationClipboardOptions constructor(
    /**
     * Allows copying from the publication.
     */
    
    private val allowCopy: Boolean = true,
    /**
     * Adds optional text to the beginning of all clipboard copy operations.
     */
    
    private val textToPrependOnCopy: String? = null,
    /**
     * Adds optional text to the end of all clipboard copy operations.
     */
    
    private val textToAppendOnCopy: String? = null
) {
    /**
     * This writes fields only, into an object the caller has opened. The two text keys are always
     * present, with an explicit JSON null when unset, so parse reads them back as null.
     */
    public fun writeJson(generator: JsonGenerator) {
        generator.writeFieldName("allowCopy")
        generator.writeBoolean(allowCopy)
        if (textToPrependOnCopy != null) {
            generator.writeFieldName("textToPrependOnCopy")
            generator.writeString(textToPrependOnCopy)
        } else {
            generator.writeNullField("textToPrependOnCopy")
        }
        if (textToAppendOnCopy != null) {
            generator.writeFieldName("textToAppendOnCopy")
            generator.writeString(textToAppendOnCopy)
        } else {
            generator.writeNullField("textToAppendOnCopy")
        }
    }

    /**
     * Two instances are equal when all three fields are equal. A null text equals only another
     * null text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ReaderPublicationClipboardOptions) {
            return false
        }

        if (this.allowCopy != other.allowCopy) {
            return false
        }
        if (this.textToPrependOnCopy != other.textToPrependOnCopy) {
            return false
        }
        if (this.textToAppendOnCopy != other.textToAppendOnCopy) {
            return false
        }

        return true
    }

    /**
     * This folds the fields with multiplier 31, in the same order that equals compares them. For
     * example, allowCopy true with both texts null gives 0→1, then 31, then 961.
     */
    override fun hashCode(): Int {
        var result = 0

        result = 31 * result + (if (allowCopy) 1 else 0)
        result = 31 * result + (textToPrependOnCopy?.hashCode() ?: 0)
        result = 31 * result + (textToAppendOnCopy?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReaderPublicationClipboardOptions(allowCopy=$allowCopy, textToPrependOnCopy=$textToPrependOnCopy" + ", textToAppendOnCopy=$textToAppendOnCopy)"
    }

    companion object {
        /**
         * No property is required and this method never throws for a missing key.
         */
        public fun parse(node: ObjectNode): ReaderPublicationClipboardOptions {
            val allowCopyNode = node.get("allowCopy")
            // Only a missing key gets the true default. An explicit JSON null is a present node,
            // so it goes through asBoolean instead.
            val allowCopy = allowCopyNode?.asBoolean() ?: true

            val textToPrependOnCopyNode = node.get("textToPrependOnCopy")
            // A missing key and an explicit JSON null both become null, matching how writeJson
            // encodes an unset text.
            val textToPrependOnCopy = if (textToPrependOnCopyNode == null || textToPrependOnCopyNode.isNull) {
                null
            } else {
                // A non-string value such as a number is turned into its text form instead of
                // being rejected.
                textToPrependOnCopyNode.asText()
            }

            val textToAppendOnCopyNode = node.get("textToAppendOnCopy")
            val textToAppendOnCopy = if (textToAppendOnCopyNode == null || textToAppendOnCopyNode.isNull) {
                null
            } else {
                textToAppendOnCopyNode.asText()
            }

            return ReaderPublicationClipboardOptions(
                allowCopy = allowCopy,
                textToPrependOnCopy = textToPrependOnCopy,
                textToAppendOnCopy = textToAppendOnCopy
            )
        }
    }
}
