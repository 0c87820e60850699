package com.telnetro.readingsystem.base

/**
 * Items that can be placed in a publication by their spine index and position.
 */
interface PositionedItem {
    val spineIndex: Int

    val position: PublicationHandle
}
