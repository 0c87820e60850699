package com.torberio.utils

import android.widget.SeekBar

/**
 * A seek bar listener where only progress changes need handling.
 */
interface SimpleSeekBarListener : SeekBar.OnSeekBarChangeListener {
    /**
     * The empty defaults leave onProgressChanged as the only member an implementer has to write.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
