/*
 * Exposes a publication's metadata, its spine as a list of content document data, and a default
 * layout.
 */
package com.telnetro.readingsystem.base

import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentLayout

interface EpubMetadataSource {
    val publicationMetadata: NavigationItemReferences
    val spine: List<ContentDocumentData>
    val defaultLayout: ContentDocumentLayout
}
