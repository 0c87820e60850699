package com.telnetro.readingsystem.base

import app.contentdocument.ManifestIndex
import app.contentdocument.PublicationMetadataItem

/**
 * Builds three item lists by looking up index lists from the ManifestIndex in its entries.
 */
open class NavigationItemReferences(
    private val data: ManifestIndex
) {
    /**
     * Must be declared before the lists below, because property initializers run in order and the
     * resolvers read items.
     */
    val items: List<PublicationMetadataItem> = data.all

    private val itemsAfter: List<PublicationMetadataItem> = resolveItemsAfter()
    private val itemsBefore: List<PublicationMetadataItem> = resolveItemsBefore()
    private val itemsInRange: List<PublicationMetadataItem> = resolveItemsInRange()

    private fun resolveItemsAfter(): List<PublicationMetadataItem> {
        val itemsAfter = mutableListOf<PublicationMetadataItem>()

        // An index outside entries throws IndexOutOfBoundsException during construction; duplicate
        // indexes add the same item twice.
        data.identifierIndexes.forEach { index ->
            itemsAfter.add(items[index])
        }

        return itemsAfter
    }

    private fun resolveItemsBefore(): List<PublicationMetadataItem> {
        val itemsBefore = mutableListOf<PublicationMetadataItem>()

        data.languageIndexes.forEach { index ->
            itemsBefore.add(items[index])
        }

        return itemsBefore
    }

    private fun resolveItemsInRange(): List<PublicationMetadataItem> {
        val itemsInRange = mutableListOf<PublicationMetadataItem>()

        data.titleIndexes.forEach { index ->
            itemsInRange.add(items[index])
        }

        return itemsInRange
    }

}
