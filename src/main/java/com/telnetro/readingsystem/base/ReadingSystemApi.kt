/*
 * Declares the entry point for loading and unloading publications, reaching the reader view and
 * text search, creating sync-media players and registering license listeners. Loading reports its
 * result through callbacks.
 */
package com.telnetro.readingsystem.base

import app.render.errors.TypedException
import app.reader.callbacks.LicenseEventListener
import app.search.api.TextSearchApi

/**
 * Asynchronous operations report through success and error callbacks instead of returning values.
 */
public interface ReadingSystemApi {
    public fun getTextSearch(): TextSearchApi

    public fun loadPdf(
        config: ReadingSessionConfig,
        onSuccess: (ReaderListener) -> Unit,
        onError: (TypedException) -> Unit
    )

    public fun unloadPublication(publication: PublicationHandle): Unit

    public fun getReaderView(): ReaderNavigator

    /**
     * When options are omitted, a newly constructed SyncMediaPlayerInitOptions with its own
     * defaults is used.
     */
    public fun createSyncMediaPlayer(
        timeline: RendererMarker,
        options: SyncMediaPlayerInitOptions = SyncMediaPlayerInitOptions()
    ): MediaPlaybackControl

    public fun addLicenseEventListener(listener: LicenseEventListener)

    public fun getPublications(): List<PublicationHandle>

    /**
     * This accepts only the concrete ReadingSessionSourceImpl variant of ReadingSessionSourceBase,
     * not the base type.
     */
    public fun loadEpub(
        source: ReadingSessionSourceBase.ReadingSessionSourceImpl,
        onSuccess: (MediaOverlaySyncMediaTimelineFactory) -> Unit,
        onError: (TypedException) -> Unit
    )
}
