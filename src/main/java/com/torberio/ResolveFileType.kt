package com.torberio

import android.content.Context
import android.net.Uri
import app.contentdocument.PublicationFormat

/**
 * The publication format of the book behind the uri: from the content resolver's MIME type, else
 * from the file extension; null for anything else.
 */
fun resolveFileType(uri: Uri, context: Context): PublicationFormat? {
    // The extension is used only when the resolver gives no type; "Book.EPUB" yields "epub", and a
    // name without a dot yields null.
    val type = context.contentResolver.getType(uri)
        ?: uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase()
    return when (type) {
        "application/epub+zip", "epub" -> PublicationFormat.EPUB
        "application/pdf", "pdf" -> PublicationFormat.PDF
        else -> null
    }
}
