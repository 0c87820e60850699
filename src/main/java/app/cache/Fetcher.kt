/*
 * Fetches a URL's response or only its metadata; fetch defaults to FetchOptions() with both fields
 * null.
 */
package app.cache

import app.cache.resource.ResourceMetadata

interface Fetcher {

  fun fetch(url: String, options: FetchOptions = FetchOptions()): FetchResponse

  fun fetchMetadata(url: String, options: FetchOptions): ResourceMetadata
}
