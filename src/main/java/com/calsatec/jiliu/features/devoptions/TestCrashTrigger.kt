/*
 * Forces a test crash: logs a timestamped message, then throws it from a task posted to the main
 * looper, where nothing catches it.
 */
package com.calsatec.jiliu.features.devoptions

import android.os.Handler
import android.os.Looper

import com.calsatec.jiliu.support.log.JiLiuLog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TAG = "DevOptions"

// 24 小时制时间；固定 Locale.US，避免地区数字差异
private const val CRASH_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

/**
 * 在主线程抛出运行时异常，触发一次测试崩溃，用于验证崩溃上报链路。
 */
fun triggerTestCrash() {
    val formatter = SimpleDateFormat(CRASH_TIME_PATTERN, Locale.US)
    val message = "友盟上报链路测试崩溃 - ${formatter.format(Date())}"
    JiLiuLog.i(TAG, "开发者选项触发测试崩溃(故意的):$message")
    // Posting lets this function return normally; the exception fires later on the main thread.
    Handler(Looper.getMainLooper()).post { throw RuntimeException(message) }
}
