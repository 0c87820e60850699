/*
 * Maps file extensions to media types; ResourceRequestHandler falls back to it for Content-Type
 * when fetched metadata gives none.
 */
package app.resource;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final public class MimeTypes {

	public static final MimeTypes INSTANCE = new MimeTypes();

	/**
	 * Keys are lowercase extensions without the dot and lookups are case-sensitive: a path ending
	 * in "ch1.xhtml" yields application/xhtml+xml, while "ch1.XHTML" finds no entry, so no
	 * Content-Type header is added.
	 */
	public static final Map<String, String> MIME_TYPES = MapsKt.mapOf(TuplesKt.to("aac", "audio/aac"), TuplesKt.to("css", "text/css"), TuplesKt.to("gif", "image/gif"), TuplesKt.to("html", "text/html"), TuplesKt.to("jpg", "image/jpeg"), TuplesKt.to("js", "text/javascript"), TuplesKt.to("json", "application/json"), TuplesKt.to("mp3", "audio/mpeg"), TuplesKt.to("mp4", "video/mp4"), TuplesKt.to("mpg", "video/mpeg"), TuplesKt.to("mpeg", "video/mpeg"), TuplesKt.to("m4a", "audio/mp4"), TuplesKt.to("m4v", "video/mp4"), TuplesKt.to("ogg", "audio/ogg"), TuplesKt.to("otf", "font/opentype"), TuplesKt.to("png", "image/png"), TuplesKt.to("ttc", "font/truetype"), TuplesKt.to("ttf", "font/truetype"), TuplesKt.to("txt", "text/plain"), TuplesKt.to("svg", "image/svg+xml"), TuplesKt.to("wav", "audio/wav"), TuplesKt.to("webm", "video/webm"), TuplesKt.to("woff", "font/woff"), TuplesKt.to("woff2", "font/woff2"), TuplesKt.to("xhtml", "application/xhtml+xml"), TuplesKt.to("xml", "text/xml"));
}
