/*
 * Writes log messages to Android logcat under one fixed tag. It keeps the caller's tag inside the
 * text and maps each level to the matching logcat priority.
 */
package com.calsatec.jiliu.support.log

import android.util.Log

class LogcatSink : LogSink {

    override fun log(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
        // For example, tag "Net" and message "timeout" become "[Net] timeout".
        val text = "[$tag] $message"
        when (level) {
            LogLevel.DEBUG -> Log.d(LOGCAT_TAG, text, throwable)
            LogLevel.INFO -> Log.i(LOGCAT_TAG, text, throwable)
            LogLevel.WARN -> Log.w(LOGCAT_TAG, text, throwable)
            LogLevel.ERROR -> Log.e(LOGCAT_TAG, text, throwable)
        }
    }

    private companion object {
        const val LOGCAT_TAG = "JiLiu"
    }
}
