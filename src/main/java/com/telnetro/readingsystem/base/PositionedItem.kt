package com.telnetro.readingsystem.base

/**
 * Items that belong to a publication and are placed in it by their spine index.
 */
interface PositionedItem {
    val spineIndex: Int

    val publication: PublicationHandle
}
