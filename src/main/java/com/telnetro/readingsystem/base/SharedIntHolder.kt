/*
 * Holds one process-wide mutable Int, starting at 1, with static Java accessors.
 */
package com.telnetro.readingsystem.base

object SharedIntHolder {
    @JvmStatic
    var value: Int = 1
}
