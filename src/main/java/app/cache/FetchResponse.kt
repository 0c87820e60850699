/*
 * A fetched resource, read as a stream or a whole byte array, together with its metadata.
 */
package app.cache

import app.cache.resource.ResourceMetadata
import java.io.InputStream

interface FetchResponse {
    
    fun openStream(): InputStream
    fun readBytes(): ByteArray
    val metadata: ResourceMetadata

}
