/*
 * Two helpers that set a bottom sheet behaviour's state, one to fully expanded and the other to
 * collapsed.
 */
package com.torberio

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

fun expandBottomSheet(bottomSheet: BottomSheetBehavior<View>) {
    bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
}

fun collapseBottomSheet(bottomSheet: BottomSheetBehavior<View>) {
    bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
}
