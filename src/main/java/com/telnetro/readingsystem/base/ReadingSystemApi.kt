package com.telnetro.readingsystem.base

import app.render.errors.TypedException
import app.reader.callbacks.LicenseEventListener
import app.search.api.TextSearchApi

/**
 * Asynchronous operations report through success and error callbacks instead of returning values.
 */
public interface ReadingSystemApi {
    public fun getDeviceInfo(): TextSearchApi

    public fun requestAction(
        action: ReadingSessionConfig,
        onSuccess: (ReaderListener) -> Unit,
        onError: (TypedException) -> Unit
    )

    public fun addPublication(publicationHandle: PublicationHandle): Unit

    public fun getSettings(): ReaderNavigator

    /**
     * The options default to a freshly constructed instance when the caller passes none.
     */
    public fun createSyncMediaPlayer(
        renderer: RendererMarker,
        options: SyncMediaPlayerInitOptions = SyncMediaPlayerInitOptions()
    ): MediaPlaybackControl

    public fun setListener(callback: LicenseEventListener)

    public fun getPublications(): List<PublicationHandle>

    public fun requestStorageAccess(
        source: ReadingSessionSourceBase.ReadingSessionSourceImpl,
        onSuccess: (MediaOverlaySyncMediaTimelineFactory) -> Unit,
        onError: (TypedException) -> Unit
    )
}
