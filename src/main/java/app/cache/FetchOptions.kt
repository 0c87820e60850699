/*
 * Options for Fetcher calls; acceptTypes and range both default to null.
 */
package app.cache

import app.cache.resource.ByteRangeRequest

class FetchOptions(private val acceptTypes: List<String>? = null, val range: ByteRangeRequest? = null)
