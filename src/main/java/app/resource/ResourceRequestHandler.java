package app.resource;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.cache.FetchOptions;
import app.cache.FetchResponse;
import app.cache.Fetcher;
import app.cache.resource.ByteRangeRequest;
import app.cache.resource.ResourceMetadata;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import reader.DataSourceRegistry;

/**
 * Reads requested resource from storage and structures response.
 */
public final class ResourceRequestHandler {
	public final DataSourceRegistry storage;

	public ResourceRequestHandler(DataSourceRegistry storage) {
		this.storage = storage;
	}

	/**
	 * Plain-text response with the given status and no headers or body; the remaining parameters are ignored.
	 */
	public static WebResourceResponse createTextResponse(ResourceRequestHandler handler, int statusCode,
			String reasonPhrase, Map headers, int mask, Object marker) {
		return new WebResourceResponse("text/plain", "utf-8", statusCode, reasonPhrase, null, null);
	}

	public final List<String> parseAcceptHeader(WebResourceRequest request) {
		String accept = request.getRequestHeaders().get("Accept");
		if (accept != null) {
			List<String> parts = StringsKt.split(accept, new String[]{
					","}, false, 0);
			ArrayList<String> acceptTypes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
			for (String part : parts) {
				acceptTypes.add(StringsKt.trim(part).toString());
			}
			return acceptTypes;
		} else {
			return null;
		}

	}

	/**
	 * Reads the custom X-Telnetro-Range header, not the standard Range header; returns null when
	 * it is absent. The end in the header is inclusive and is stored exclusive, so "bytes=10-19"
	 * gives start 10 and end 20, and an open-ended "bytes=10-" gives start 10 and no end. A header
	 * without a "-" parses the same number as both start and end, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public final ByteRangeRequest parseRangeHeader(WebResourceRequest request)
			throws InvalidRequestException {
		String rangeHeader = request.getRequestHeaders().get("X-Telnetro-Range");

		ByteRangeRequest byteRangeRequest = null;
		if (rangeHeader != null) {
			if (!StringsKt.startsWith(rangeHeader, "bytes", false)) {
				throw new InvalidRequestException("The request does not contain the correct data");
			}

			List<String> rangeBounds = StringsKt.split(StringsKt.removePrefix(rangeHeader, "bytes="), new String[]{
					"-"}, false, 0);
			long byteStart = Long.parseLong(CollectionsKt.first(rangeBounds));
			String lastByte = CollectionsKt.last(rangeBounds);
			Long byteEnd = lastByte.isEmpty() ? null : Long.parseLong(lastByte) + 1;

			byteRangeRequest = new ByteRangeRequest(byteStart, byteEnd);

		}

		return byteRangeRequest;
	}

	/**
	 * Parses URLs of the form //appinternal.reader.example/resourceprovider/{id}/{path}; returns null if the URL
	 * does not match.
	 */
	private ResourceProviderUrl getResourceProviderUrl(Uri uri) {
		// Any failure while parsing, such as an empty path or a missing id segment, yields null
		// instead of an exception.
		try {
			if (Intrinsics.areEqual(uri.getHost(), "appinternal.reader.example")) {
				if (Intrinsics.areEqual(CollectionsKt.first(uri.getPathSegments()), "resourceprovider")) {
					// A non-numeric provider id also yields null, since toIntOrNull returns null.
					Integer resourceProviderId = StringsKt.toIntOrNull(uri.getPathSegments().get(1));
					if (resourceProviderId != null) {
						String path = CollectionsKt.joinToString(CollectionsKt.drop(uri.getPathSegments(), 2), "/",
								"", "", -1, "...", null);

						return new ResourceProviderUrl(path, resourceProviderId);
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Headers always include Cache-Control no-store, Accept-Ranges and X-Telnetro-Content-Range.
	 */
	public final Map<String, String> buildResponseHeaders(ResourceMetadata resource, String path,
			ByteRangeRequest byteRangeRequest, FetchOptions options) {
		Map<String, String> headers = MapsKt.mutableMapOf(TuplesKt.to("Cache-Control", "no-store"));
		headers.put("Accept-Ranges", Intrinsics.areEqual(resource.getAcceptsRanges(), true) ? "bytes" : "none");
		String mediaType = resource.getMediaType();
		// Without metadata media type, falls back to the text after the last dot in the path; a
		// path with no dot looks up the whole path, and an unknown extension leaves Content-Type
		// unset.
		if (mediaType == null) {
			mediaType = MimeTypes.MIME_TYPES.get(CollectionsKt.last(StringsKt.split(path, new String[]{
					"."}, false, 0)));
		}
		if (mediaType != null) {
			headers.put("Content-Type", mediaType);
		}

		Number contentLength;
		// A request range makes Content-Length end minus start, for example 20 - 10 = 10 bytes,
		// with an open end or an end past the resource taken as its size if known; otherwise the
		// resource size is used if known.
		if (byteRangeRequest == null) {
			contentLength = resource.getSize();
		} else {
			Long rangeEnd = byteRangeRequest.getEnd();
			if (rangeEnd == null || resource.getSize() != null && rangeEnd > resource.getSize()) {
				rangeEnd = resource.getSize();
			}
			contentLength = rangeEnd != null ? rangeEnd - byteRangeRequest.getStart() : null;
		}

		if (contentLength != null) {
			headers.put("Content-Length", String.valueOf(contentLength.longValue()));
		}

		ByteRangeRequest optionsRange = options.getRange();

		String requestRange = null;
		if (optionsRange != null) {
			Long optionsEnd = optionsRange.getEnd();
			// An open-ended option range, or one past the end, ends at the resource size; the header
			// prints the end as inclusive, so start 10, end 20, size 100 gives "bytes 10-19/100".
			if (optionsEnd == null || resource.getSize() != null && optionsEnd > resource.getSize()) {
				optionsEnd = resource.getSize();
			}

			if (optionsEnd != null) {
				long end = optionsEnd;
				StringBuilder sb = new StringBuilder("bytes ");
				sb.append(optionsRange.getStart());
				sb.append('-');
				sb.append(end - 1);
				sb.append('/');
				Long size = resource.getSize();
				sb.append(size != null ? size.toString() : "*");

				requestRange = sb.toString();
			}
		}
		// String.valueOf turns a missing range into the literal text "null" rather than omitting
		// the header.
		headers.put("X-Telnetro-Content-Range", String.valueOf(requestRange));
		return headers;
	}

	/**
	 * Only GET and HEAD are accepted. GET streams the body; HEAD fetches metadata only and sends
	 * no body. Both report 200 even for ranged requests.
	 */
	public final WebResourceResponse handleRequest(WebResourceRequest request)
			throws InvalidRequestException, UnsupportedMethodException, ResourceProviderNotFoundException {

		final String method = request.getMethod();
		final boolean isGet = Intrinsics.areEqual(method, "GET");
		if (!isGet && !Intrinsics.areEqual(method, "HEAD")) {
			throw new UnsupportedMethodException("Method was not either get or head");
		}

		Uri uri = request.getUrl();
		ResourceProviderUrl providerUrl = getResourceProviderUrl(uri);
		if (providerUrl == null) {
			throw new InvalidRequestException("Invalid URL " + request.getUrl());
		}

		int resourceProviderId = providerUrl.resourceProviderId;

		String path = providerUrl.path;
		ByteRangeRequest byteRangeRequest = parseRangeHeader(request);

		List<String> acceptTypes = parseAcceptHeader(request);

		WebResourceResponse webResourceResponse = null;

		if (isGet) {
			FetchOptions options = new FetchOptions(acceptTypes, byteRangeRequest);
			Log.d("ResourceProviderInter", "Handle get resource thread: " + Thread.currentThread().getName());
			Fetcher fetcher = storage.resourceProviders.get(resourceProviderId);

			if (fetcher != null) {
				FetchResponse fetchResponse = fetcher.fetch(path, options);
				Map<String, String> headers = buildResponseHeaders(fetchResponse.getMetadata(), path, byteRangeRequest, options);

				InputStream responseStream = fetchResponse.openStream();

				webResourceResponse = new WebResourceResponse(null, null, 200, "OK", headers,
						responseStream);
			}
		} else {
			FetchOptions options;
			options = new FetchOptions(acceptTypes, byteRangeRequest);
			Fetcher fetcher = storage.resourceProviders.get(resourceProviderId);
			if (fetcher != null) {
				ResourceMetadata resource = fetcher.fetchMetadata(path,
						new FetchOptions(acceptTypes, byteRangeRequest));
				Map<String, String> headers = buildResponseHeaders(resource, path, byteRangeRequest, options);

				webResourceResponse = new WebResourceResponse(null, null, 200, "OK", headers,
						null);
			}

		}

		if (webResourceResponse != null) {

			return webResourceResponse;
		} else {
			// Reached when no fetcher is registered for the provider id.
			throw new ResourceProviderNotFoundException("Resource provider not found");
		}
	}

}
