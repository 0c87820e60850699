package com.torberio.utils

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.telnetro.readingsystem.base.ReaderPublicationNavigationItemData

/**
 * The drawer items for a navigation item and, indented one level further each, its children. The
 * identifier of each item is its navigation item id, so the drawer can select it by that id.
 */
fun ReaderPublicationNavigationItemData.toDrawerItems(
    level: Int = 1,
    onClick: (ReaderPublicationNavigationItemData) -> Unit
): List<IDrawerItem<*, *>> =
    listOf<IDrawerItem<*, *>>(
        PrimaryDrawerItem()
            .withName(textContent)
            .withIdentifier(id.toLong())
            .withLevel(level)
            .withOnDrawerItemClickListener { _, _, _ ->
                onClick(this)
                // False leaves the click unconsumed, so the drawer goes on as usual; items come
                // parent first, then children depth-first.
                false
            }
    ) + children.flatMap { it.toDrawerItems(level + 1, onClick) }
