package com.telnetro.readingsystem.base

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem

/**
 * Builds three item lists by looking up index lists from the ManifestIndex in its items.
 */
open class NavigationItemReferences(
    private val data: ManifestIndex
) {
    /**
     * Must be declared before the lists below, because property initializers run in order and the
     * resolvers read items.
     */
    val items: List<PublicationMetadataItem> = data.all

    private val identifiers: List<PublicationMetadataItem> = resolveIdentifiers()
    private val languages: List<PublicationMetadataItem> = resolveLanguages()
    private val titles: List<PublicationMetadataItem> = resolveTitles()

    private fun resolveIdentifiers(): List<PublicationMetadataItem> {
        val identifiers = mutableListOf<PublicationMetadataItem>()

        // An index outside items throws IndexOutOfBoundsException during construction; duplicate
        // indexes add the same item twice.
        data.identifierIndexes.forEach { index ->
            identifiers.add(items[index])
        }

        return identifiers
    }

    private fun resolveLanguages(): List<PublicationMetadataItem> {
        val languages = mutableListOf<PublicationMetadataItem>()

        data.languageIndexes.forEach { index ->
            languages.add(items[index])
        }

        return languages
    }

    private fun resolveTitles(): List<PublicationMetadataItem> {
        val titles = mutableListOf<PublicationMetadataItem>()

        data.titleIndexes.forEach { index ->
            titles.add(items[index])
        }

        return titles
    }

}
