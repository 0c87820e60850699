package com.telnetro.readingsystem.base

import o.c.a.c.o0.q_2
import o.c.a.b.g
import o.c.a.b.*
import o.c.a.c.*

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
     * Unlike ReadingSessionOptions, null texts are written as explicit JSON nulls rather than
     * omitted.
     */
    public fun writeJson(generator: g) {
        // Fields
        generator.B0("allowCopy")
        generator.v0(allowCopy)
        if (textToPrependOnCopy != null) {
            generator.B0("textToPrependOnCopy")
            generator.e1(textToPrependOnCopy)
        } else {
            // Writes the key with a null value, and parse reads that back as null just like an
            // absent key.
            generator.D0("textToPrependOnCopy")
        }
        if (textToAppendOnCopy != null) {
            generator.B0("textToAppendOnCopy")
            generator.e1(textToAppendOnCopy)
        } else {
            generator.D0("textToAppendOnCopy")
        }
    }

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

    override fun hashCode(): Int {
        var result = 0

        // Encodes the boolean as 1 or 0, matching the equals check on allowCopy.
        result = 31 * result + (if (allowCopy) 1 else 0)
        result = 31 * result + (textToPrependOnCopy?.hashCode() ?: 0)
        result = 31 * result + (textToAppendOnCopy?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReaderPublicationClipboardOptions(allowCopy=$allowCopy, textToPrependOnCopy=$textToPrependOnCopy" + ", textToAppendOnCopy=$textToAppendOnCopy)"
    }

    companion object {
        public fun parse(node: q_2): ReaderPublicationClipboardOptions {
            // Fields
            val allowCopyNode = node.A("allowCopy")
            // An absent allowCopy defaults to true, the same as the constructor default, so
            // copying stays allowed unless it is turned off.
            val allowCopy = allowCopyNode?.j() ?: true

            val textToPrependOnCopyNode = node.A("textToPrependOnCopy")
            // An absent key and an explicit null both give null, so both JSON forms round-trip to
            // the same object.
            val textToPrependOnCopy = if (textToPrependOnCopyNode == null || textToPrependOnCopyNode.E()) {
                null
            } else {
                textToPrependOnCopyNode.w()
            }

            val textToAppendOnCopyNode = node.A("textToAppendOnCopy")
            val textToAppendOnCopy = if (textToAppendOnCopyNode == null || textToAppendOnCopyNode.E()) {
                null
            } else {
                textToAppendOnCopyNode.w()
            }

            return ReaderPublicationClipboardOptions(
                allowCopy = allowCopy,
                textToPrependOnCopy = textToPrependOnCopy,
                textToAppendOnCopy = textToAppendOnCopy
            )
        }
    }
}
