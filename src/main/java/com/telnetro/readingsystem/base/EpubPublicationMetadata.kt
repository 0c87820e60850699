/*
 * Passes parsed EPUB publication metadata to the NavigationItemReferences base class and also
 * keeps that metadata's unique identifier, which may be null.
 */
package com.telnetro.readingsystem.base

import app.contentdocument.PublicationMetadataItem
import app.publication.epub.EpubPublicationMetadata as EpubPublicationMetadataData

class EpubPublicationMetadata(epubPublicationMetadataData: EpubPublicationMetadataData) : NavigationItemReferences(epubPublicationMetadataData) {
    private var uniqueIdentifier: PublicationMetadataItem? = epubPublicationMetadataData.uniqueIdentifier
}
