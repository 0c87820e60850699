package com.telnetro.readingsystem.base

import app.reader.callbacks.SyncMediaPlayerListener

/**
 * Playback controls the reader engine drives; events flow back through the listeners added here.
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
     *  Seek to the next segment
     */
    fun seekToNextSegment(): Unit
            
    
    /**
     *  Add a reader engine event listener.
     * @param listener The listener to be called when the media playback layer has updates for the reader engine.
     */
    fun addEventListener(listener: SyncMediaPlayerListener): Unit
            
    
    /**
     * Whether playback is paused.
     */
    val isPaused: Boolean

        
    
    /**
     *  Seek to the previous segment
     */
    fun seekToPreviousSegment(): Unit
            
    }
