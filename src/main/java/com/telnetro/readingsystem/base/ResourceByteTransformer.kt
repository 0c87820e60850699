/*
 * Declares a named transformer that turns a resource's bytes, given its ResourceMetadata and an
 * optional QuabeTecEntry, into a byte array.
 */
package com.telnetro.readingsystem.base

import app.cache.resource.ResourceMetadata
import app.quabetec.QuabeTecEntry

public interface ResourceByteTransformer {
    /**
     * The name of the transformer.
     */
    public val name: String

    public fun transform(
        bytes: ByteArray,
        resourceMetadata: ResourceMetadata,
        quabeTecEntry: QuabeTecEntry?,
    ): ByteArray
}
