package com.telnetro.readingsystem.base

/**
 * Audio playback controls; destroy() releases resources, and no calls are shown after it.
 */
interface MediaPlayer {
    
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
     *  Set the audio engine event listener.
     */
    fun setEventListener(eventCallback: TtsUtteranceData): Unit
            
    
    /**
     *  Set the playback rate.
     */
    fun setPlaybackRate(playbackRate: Double): Unit
            
    
    /**
     *  Controls the volume of the media that is being played.
     */
    fun setVolume(volume: Double): Unit
            
    
    /**
     *  Controls the muted state of the media player
     */
    fun setMuted(muted: Boolean): Unit
            
    
    /**
     *  Release resources associated with this object
     */
    fun destroy(): Unit
            
    }
