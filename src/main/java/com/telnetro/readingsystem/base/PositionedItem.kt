package com.telnetro.readingsystem.base

/**
 * Items that can be placed in a publication by their spine index and position.
 */
interface PositionedItem {
    fun getSpineIndex(): Int

    fun getPosition(): PublicationHandle
}
