/*
 * Log verbosity levels, ordered from most verbose to none.
 */
package com.telnetro.readingsystem.base

enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE,
}
