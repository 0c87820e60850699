/*
 * Suspends until it can return the locator for a page index.
 */
package com.telnetro.readingsystem.base

import app.locator.SimpleLocatorData

public interface LocatorSource {
    public suspend fun getLocatorAt(pageIndex: Int): SimpleLocatorData
}
