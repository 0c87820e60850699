package com.telnetro.readingsystem.base

import app.render.errors.TypedException

/**
 * Builds a sync media timeline for a publication. Results and failures arrive through callbacks
 * rather than a return value.
 */
interface MediaOverlaySyncMediaTimelineFactory : PublicationHandle {


    /**
     * Creates a media overlay based sync media timeline.
     *
     * @param spineItems The items to use for building the media overlay based sync media timeline.
     * @param onSuccess A callback function called with the result.
     * @param onError A callback function for error handling.
     * @param onProgress A callback function receiving the progress.
     */
    fun createMediaOverlaySyncMediaTimeline(
        spineItems: List<PositionedItem>,
        onSuccess: (RendererMarker) -> Unit,
        onError: (TypedException) -> Unit,
        onProgress: (Double) -> Unit = { _ -> },
    )
}
