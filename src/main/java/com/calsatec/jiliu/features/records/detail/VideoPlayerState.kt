/*
 * Derives a seek plan, the cover-probe need and the aspect ratio from one VideoUi at construction,
 * then tracks load state, failure and the URL to load as Compose state. seekTo either calls the
 * registered jsSeek callback or replaces pendingUrl with a rendered template. reloadForSeek
 * permanently switches a JS API plan to reloading. The loading cover and the player visibility are
 * worked out from pageFinished, failed and whether the cover probe is done.
 */
package com.calsatec.jiliu.features.records.detail

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 记录详情页视频播放器的页面级纯 UI 状态：是否就绪、是否失败、当前承载 URL 等。
 */
class VideoPlayerState(
    /** 当前纪要承载的视频。 */
    val video: VideoUi,
) {
    val embedUrl = video.embedUrl
    val plan = video.seekPlan()
    val canSeek = plan !is VideoSeekPlan.None

    /** 是否需先测出封面尺寸再渲染播放器。 */
    val needsCoverProbe = video.needsCoverProbe()

    /** 封面尺寸（宽, 高）；测出前为 null。 */
    var coverSize by mutableStateOf<Pair<Int, Int>?>(null)
        private set

    var pageFinished by mutableStateOf(false)
        private set
    var failed by mutableStateOf(false)
        private set

    /** 当前承载 URL：初始为 embedUrl，seek 后为重建的 URL。 */
    var pendingUrl by mutableStateOf(video.embedUrl)
        private set
    var fellBackToReload by mutableStateOf(false)
        private set

    /** JS-API seek 的回调；未设置时为 null。 */
    var jsSeek: ((Int) -> Unit)? = null

    /** 当前已加载的 URL。 */
    var loadedUrl: String? = null
    /**
     * Recomputed on every read, so once onCoverMeasured sets coverSize the ratio can move from the
     * 9:16 placeholder to the cover's shape.
     */
    val aspectRatio: Float get() = video.aspectRatio(coverSize?.first, coverSize?.second)

    init {
        JiLiuLog.d("RecordVideo", "视频跳转计划 seek_mode=${video.seekMode} 计划=${plan.javaClass.simpleName}")

        val host = runCatching { Uri.parse(embedUrl).host }.getOrNull().orEmpty()
        JiLiuLog.d("RecordVideo", "站外视频进页直接加载站方播放器 计划=${plan.javaClass.simpleName} host=$host")
    }

    /**
     * True only for a JS API plan until reloadForSeek sets fellBackToReload; after that, seeks
     * arrive as new pendingUrl values.
     */
    val usesWrapperPage: Boolean get() = plan is VideoSeekPlan.JsApi && !fellBackToReload

    fun onPageLoading() { pageFinished = false }
    fun onPageFinished() { pageFinished = true }

    fun seekTo(seconds: Int) {
        // For a JS API plan, the callback is used only when it is set and no fallback has
        // happened; otherwise the fallback template is rendered, with negative seconds written as
        // 0.
        when (val p = plan) {
            is VideoSeekPlan.Reload -> pendingUrl = renderSeekUrl(p.template, seconds)
            is VideoSeekPlan.JsApi ->
                if (jsSeek != null && !fellBackToReload) jsSeek!!(seconds)
                else pendingUrl = renderSeekUrl(p.fallbackTemplate, seconds)
            VideoSeekPlan.None -> {
                JiLiuLog.d("RecordVideo", "这家播放器跳不了,忽略跳到 $seconds 秒的请求")
                return
            }
        }
        // Reached only for Reload and JsApi plans; a new seek clears an earlier failure so the
        // player can show again.
        failed = false
        JiLiuLog.d("RecordVideo", "视频跳转到 $seconds 秒")
    }

    /** 改用重载 URL 跳转，此后 seek 一直走重载（仅 JsApi 计划）。 */
    fun reloadForSeek(seconds: Int) {
        val p = plan as? VideoSeekPlan.JsApi ?: return
        fellBackToReload = true
        pendingUrl = renderSeekUrl(p.fallbackTemplate, seconds)
        failed = false
    }

    fun onLoadFailed() { failed = true }

    /** 封面尺寸回调：只首次写入。 */
    fun onCoverMeasured(w: Int, h: Int) {
        // Only the first measurement is stored, so a later callback with other sizes cannot change
        // the ratio.
        if (coverSize == null) coverSize = w to h
    }

    /** 页面未加载完或封面尺寸未就绪时显示加载封面。 */
    val showsLoadingCover get() = !pageFinished || !coverProbeDone

    val showsPlayer get() = !failed && coverProbeDone

    /** 无需探测封面，或封面尺寸已测出。 */
    val coverProbeDone: Boolean get() = !needsCoverProbe || coverSize != null
}
