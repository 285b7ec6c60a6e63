package com.calsatec.jiliu.support.crash

import android.content.Context

/**
 * 崩溃统计服务。
 */
interface CrashReporter {
    /**
     * 预初始化,不开始采集。
     */
    fun preInit(context: Context)

    /**
     * 正式开启崩溃统计。调用之前用户必须已经明确同意了隐私条款。
     *
     * 没配 AppKey 时不初始化,只打一行提示。
     */
    fun init(context: Context)
}
