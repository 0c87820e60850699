/*
 * Immutable view state; every field has an empty, zero or false default, so ReaderViewState() is
 * blank.
 */
package com.torberio

data class ReaderViewState(
    val currentPageLabel: String = "",
    val numberOfPages: Int = 0,
    val currentPage: Int = 0,
    val annotationButtonEnabled: Boolean = false,
    val selectedNavigationItems: List<Int> = listOf(),
    val hasSyncMedia: Boolean = false,
    val isPlaying: Boolean = false
)
