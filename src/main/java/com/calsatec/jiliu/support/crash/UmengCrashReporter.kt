/*
 * Wraps the Umeng SDK so crash reporting starts in two steps. preInit configures the SDK without
 * collecting, and init submits the policy grant and starts collection. Both return early when
 * hasAppKey() is false, and both catch and log SDK errors instead of throwing.
 */
package com.calsatec.jiliu.support.crash

import android.content.Context
import com.calsatec.jiliu.support.log.JiLiuLog
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

private const val TAG = "CrashReport"

/**
 * 友盟 SDK 的薄封装,这里只做进程级开关把控:
 *
 * - [preInit] 只做预初始化,还不开始采集。
 * - [init] 真正开启崩溃采集。进程内只开一次,用 AtomicBoolean 标志位挡住重复调用。
 *
 * AppKey 为空时,两个方法都自动降级不动作。
 */
@Singleton
class UmengCrashReporter @Inject constructor() : CrashReporter {

    /**
     * Set before the SDK calls and cleared on failure. As a result, init runs the SDK at most once
     * per process, unless an earlier attempt threw.
     */
    private val started = AtomicBoolean(false)

    override fun preInit(context: Context) {
        if (!hasAppKey()) {
            JiLiuLog.i(TAG, "没配友盟 AppKey,跳过预初始化。降级去向:这个包不做崩溃统计")
            return
        }
        try {
            UMConfigure.setLogEnabled(false)
            UMConfigure.preInit(
                context.applicationContext,
                "YOUR_UMENG_APP_KEY",
                "official",
            )
            JiLiuLog.d(TAG, "崩溃统计已预初始化(还没开始采集),渠道=official")
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "崩溃统计预初始化失败,降级去向:本次运行不上报崩溃,下次冷启动再试", t)
        }
    }

    override fun init(context: Context) {
        if (!hasAppKey()) {
            JiLiuLog.i(TAG, "没配友盟 AppKey,跳过正式初始化。降级去向:这个包不做崩溃统计")
            return
        }
        // compareAndSet lets only one concurrent caller through. Later calls return without
        // logging.
        if (!started.compareAndSet(false, true)) return
        try {
            val appContext = context.applicationContext
            // Reports consent to the SDK before UMConfigure.init, using the same application
            // context. Callers must already hold the user's consent, as CrashReporter.init
            // requires.
            UMConfigure.submitPolicyGrantResult(appContext, true)
            UMConfigure.init(
                appContext,
                "YOUR_UMENG_APP_KEY",
                "official",
                UMConfigure.DEVICE_TYPE_PHONE,
                null,
            )
            JiLiuLog.i(TAG, "崩溃统计已开启,渠道=official")
        } catch (t: Throwable) {
            // 失败时复位标志位,只打 log 不往上抛。
            started.set(false)
            JiLiuLog.w(TAG, "崩溃统计初始化失败,降级去向:本次运行不上报崩溃,下次冷启动再试", t)
        }
    }

    private fun hasAppKey(): Boolean = "YOUR_UMENG_APP_KEY".isNotBlank()
}
