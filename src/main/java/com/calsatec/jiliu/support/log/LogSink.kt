/*
 * Destination that receives each message passing the logger's level filter.
 */
package com.calsatec.jiliu.support.log

interface LogSink {
    fun log(level: LogLevel, tag: String, message: String, throwable: Throwable?)
}
