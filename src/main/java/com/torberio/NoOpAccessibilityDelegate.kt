/*
 * Declares an accessibility delegate that overrides nothing and keeps the platform's default
 * behaviour.
 */
package com.torberio

import android.view.View

class NoOpAccessibilityDelegate : View.AccessibilityDelegate()
