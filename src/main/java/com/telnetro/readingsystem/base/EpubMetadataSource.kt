package com.telnetro.readingsystem.base

import app.contentdocument.ContentDocumentData
import app.contentdocument.ContentDocumentLayout

/**
 * Members an EPUB metadata provider must expose.
 */
interface EpubMetadataSource {
    val base: NavigationItemReferences
    val items: List<ContentDocumentData>
    val metadata: ContentDocumentLayout
}
