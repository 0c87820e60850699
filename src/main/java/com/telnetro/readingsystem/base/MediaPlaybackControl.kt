package com.telnetro.readingsystem.base

import app.reader.callbacks.SyncMediaPlayerListener

/**
 * Playback controls the reader engine drives; events flow back through the listener set here.
 */
interface MediaPlaybackControl {
    
    /**
     *  Pause media play back
     */
    fun pause(): Unit
            
    
    /**
     *  Resume media play back
     */
    fun play(): Unit
            
    
    /**
     *  Stop current media play back
     */
    fun stop(): Unit
            
    
    /**
     *  Set the reader engine event listener.
     * @param callback The listener to be called when the media playback layer has updates for the reader engine.
     */
    fun setEventListener(callback: SyncMediaPlayerListener): Unit
            
    
    /**
     * Whether playback can start; no other member here sets or checks it.
     */
    val isReady: Boolean

        
    
    /**
     *  Release resources associated with this object
     */
    fun release(): Unit
            
    }
