/*
 * Process-wide logger that drops messages below a minimum level and passes every other message to
 * each installed sink in turn. install replaces both settings at once. The sink list starts empty,
 * so nothing is written before install runs.
 */
package com.calsatec.jiliu.support.log

object JiLiuLog {

    @Volatile
    private var sinks: List<LogSink> = emptyList()

    @Volatile
    private var minLevel: LogLevel = LogLevel.INFO

    fun install(minLevel: LogLevel, vararg sinks: LogSink) {
        this.minLevel = minLevel
        this.sinks = sinks.toList()
    }

    fun d(tag: String, message: String) = log(LogLevel.DEBUG, tag, message, null)
    fun i(tag: String, message: String) = log(LogLevel.INFO, tag, message, null)

    fun w(tag: String, message: String, throwable: Throwable? = null) =
        log(LogLevel.WARN, tag, message, throwable)

    fun e(tag: String, message: String, throwable: Throwable? = null) =
        log(LogLevel.ERROR, tag, message, throwable)

    private fun log(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
        // Enum order decides the cut: with INFO as the minimum, only DEBUG is dropped.
        if (level < minLevel) return
        for (sink in sinks) {
            // A throwing sink is ignored so it cannot stop later sinks or the caller.
            runCatching { sink.log(level, tag, message, throwable) }
        }
    }
}
