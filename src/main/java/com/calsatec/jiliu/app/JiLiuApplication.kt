/*
 * Sets up app-wide services when the process starts: onCreate runs four steps in a fixed order,
 * each using fields Hilt has injected. Logging is installed first, then the active backend address
 * is logged. Next, Fresco is wired to the shared OkHttp client with a path-only cache key and
 * tiered disk limits. Crash reporting comes last: preInit runs at once, and init runs only after
 * an asynchronous consent check in the app scope.
 */
package com.calsatec.jiliu.app

import android.app.Application
import android.content.Context
import com.calsatec.jiliu.designsystem.image.PathOnlyCacheKeyFactory
import com.calsatec.jiliu.networking.ApiBaseUrl
import com.calsatec.jiliu.networking.PlainOkHttp
import com.calsatec.jiliu.support.DeviceKind
import com.calsatec.jiliu.support.crash.CrashConsentStore
import com.calsatec.jiliu.support.crash.CrashReporter
import com.calsatec.jiliu.support.log.FileLogSink
import com.calsatec.jiliu.support.log.JiLiuLog
import com.calsatec.jiliu.support.log.LogLevel
import com.calsatec.jiliu.support.log.LogcatSink
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

@HiltAndroidApp(Application::class)
class JiLiuApplication : Hilt_JiLiuApplication() {

    @Inject
    lateinit var fileLogSink: FileLogSink

    /** 与 Fresco 共用的 OkHttp 客户端。 */
    @Inject
    @PlainOkHttp
    lateinit var plainOkHttpClient: OkHttpClient

    @Inject
    lateinit var crashReporter: CrashReporter

    @Inject
    lateinit var crashConsentStore: CrashConsentStore

    @Inject
    lateinit var appScope: CoroutineScope

    override fun onCreate() {
        // Hilt injects the lateinit fields during super.onCreate(), so none of the steps below may
        // run before this call.
        super.onCreate()
        // Runs first so the log lines written by the following steps reach the Logcat and file
        // sinks.
        installLogging()
        logApiBaseUrl()
        installFresco()
        installCrashReporting()
    }

    /**
     * Fresco 初始化:OkHttp 管道 + PathOnlyCacheKeyFactory(磁盘缓存键只取 URL 路径部分),
     * 磁盘缓存上限按空间档位 1024/512/128 MB。
     */
    private fun installFresco() {
        // Fresco picks the limit by free disk space: 1024 MB normally, 512 MB when space is low
        // and 128 MB when it is very low.
        val diskCacheConfig = DiskCacheConfig.newBuilder(this)
            .setMaxCacheSize(IMAGE_DISK_CACHE_MAX_BYTES)
            .setMaxCacheSizeOnLowDiskSpace(IMAGE_DISK_CACHE_MAX_BYTES_LOW_DISK)
            .setMaxCacheSizeOnVeryLowDiskSpace(IMAGE_DISK_CACHE_MAX_BYTES_VERY_LOW_DISK)
            .build()
        Fresco.initialize(
            this,
            OkHttpImagePipelineConfigFactory.newBuilder(this, plainOkHttpClient)
                .setCacheKeyFactory(PathOnlyCacheKeyFactory())
                .setMainDiskCacheConfig(diskCacheConfig)
                .build()
        )
        JiLiuLog.d(TAG, "Fresco 初始化完成(缓存键取 URL 路径部分,磁盘上限 1024/512/128 MB)")
    }

    /**
     * 崩溃上报:启动时先 preInit;在应用协程作用域中读出用户是否已同意,已同意才 init。
     */
    private fun installCrashReporting() {
        crashReporter.preInit(this)
        // The consent read runs in appScope rather than blocking onCreate. Until it finishes only
        // preInit has run, and if consent is false, init is not called in this process.
        appScope.launch {
            if (crashConsentStore.isConsented()) {
                crashReporter.init(this@JiLiuApplication)
            }
        }
    }

    /** 装日志:DEBUG 级别,输出到 Logcat 与文件。 */
    private fun installLogging() {
        JiLiuLog.install(LogLevel.DEBUG, LogcatSink(), fileLogSink)
    }

    /** 自检日志:打印本次生效的后端地址,方便在 Logcat 一眼看出连的是哪套。 */
    private fun logApiBaseUrl() {
        val kind = if (DeviceKind.isEmulator) "模拟器" else "真机"
        val url = ApiBaseUrl.current
        JiLiuLog.i(TAG, "后端默认地址($kind):$url")
        if (!DeviceKind.isEmulator) {
            JiLiuLog.i(TAG, "真机连不通 10.0.2.2:在登录页或关于我们页的 logo 上连点 5 次进开发者选项,填这台电脑的局域网 IP:8000")
        }
    }

    private companion object {
        /** 磁盘缓存上限 1 GB。 */
        const val IMAGE_DISK_CACHE_MAX_BYTES = 1024L * 1024 * 1024
        /** 空间偏紧时的上限 512 MB。 */
        const val IMAGE_DISK_CACHE_MAX_BYTES_LOW_DISK = 512L * 1024 * 1024
        /** 空间很紧时的上限 128 MB。 */
        const val IMAGE_DISK_CACHE_MAX_BYTES_VERY_LOW_DISK = 128L * 1024 * 1024
        const val TAG = "Startup"
    }
}
