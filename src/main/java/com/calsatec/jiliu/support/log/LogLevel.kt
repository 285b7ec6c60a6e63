/*
 * Severities in ascending order, which the logger's minimum-level check relies on.
 */
package com.calsatec.jiliu.support.log

enum class LogLevel {
    DEBUG, INFO, WARN, ERROR
}
