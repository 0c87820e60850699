/*
 * Asynchronous callback contract: results arrive through onSuccess and failures through onError,
 * not as a return value.
 */
package com.telnetro.readingsystem.base

import app.render.errors.TypedException

interface ReaderEventListener {
    fun fetchNavigationItemReferences(options: FetchNavigationItemReferencesOptions, onSuccess: (FetchNavigationItemReferencesResultData) -> Unit, onError: (TypedException) -> Unit)
}
