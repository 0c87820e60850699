/*
 * Declares what a loaded publication offers. Navigation and raw resource bytes are fetched
 * asynchronously through success and error callbacks, while spine items, metadata, the default
 * locator URL and sync-media formats are returned directly. Opening a locator yields a
 * ReaderEventListener.
 */
package com.telnetro.readingsystem.base

import app.render.errors.TypedException
import app.locator.SimpleLocatorData

/**
 * A publication whose navigation and resources can be fetched and whose locators can be opened.
 */
public interface PublicationHandle {
    public fun fetchPublicationNavigation(
        onSuccess: (ReaderPublicationNavigationData) -> Unit,
        onError: (TypedException) -> Unit
    )

    public fun getSpineItems(): List<PositionedItem>

    public fun fetchResourceData(
        resourceUrl: String,
        onSuccess: (ByteArray) -> Unit,
        onError: (TypedException) -> Unit
    )

    public fun getPublicationData(): EpubMetadataSource

    public fun getDefaultLocatorUrl(): String

    public fun getAvailableSyncMediaFormats(): List<SyncMediaFormat>

    public fun openLocator(locator: SimpleLocatorData): ReaderEventListener
}
