/*
 * Turns a video's backend seek_mode and URL template into a VideoSeekPlan, renders seek URLs and
 * sizes the player. The aspect ratio comes first from the backend width and height. Failing that,
 * portrait-first domains use the measured cover and then 9:16, while other domains use 16:9.
 * needsCoverProbe tells callers when waiting for the cover can change that answer. playerBox turns
 * the ratio into a box in dp.
 */
package com.calsatec.jiliu.features.records.detail

import com.calsatec.jiliu.support.hostMatchesDomain
import com.calsatec.jiliu.support.httpUrlHost
import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 按视频源的 seek 能力选好的跳转方式。
 */
sealed interface VideoSeekPlan {
    /** 通过 JS API 跳转；[fallbackTemplate] 用于改走重载时的 URL 模板。 */
    data class JsApi(val fallbackTemplate: String) : VideoSeekPlan
    /** 刷新型 seek：按 [template] 生成新 URL 重新加载。 */
    data class Reload(val template: String) : VideoSeekPlan
    /** 不可 seek。 */
    data object None : VideoSeekPlan
}

/**
 * Caps the picture height of portrait content in playerBox; landscape content is never capped.
 */
const val MAX_PICTURE_HEIGHT_DP = 480f

/** 抖音播放器内置控制条的高度，dp。 */
const val DOUYIN_CHROME_HEIGHT = 96f

/** 竖向内容的总比例(宽 / 高)，取 9:16。 */
const val PORTRAIT_ASPECT_RATIO = 9f / 16f

/** 横向内容的总比例(宽 / 高)，取 16:9。 */
const val DEFAULT_ASPECT_RATIO = 16f / 9f

private const val SECONDS_PLACEHOLDER = "{seconds}"
private const val SEEK_MODE_RELOAD = "reload"
private const val SEEK_MODE_YOUTUBE_JSAPI = "youtube_jsapi"
private const val TAG = "VideoSeek"

/** 默认按竖屏画的平台。 */
private val PORTRAIT_FIRST_DOMAINS = listOf("douyin.com", "tiktok.com")

/**
 * 按后端给的 seek_mode 与地址模板选跳转方式；两样缺一样就不支持跳转。
 * 不认识的 seek_mode 按 reload 处理。
 */
fun VideoUi.seekPlan(): VideoSeekPlan {
    // A blank template or a blank mode counts as missing, and the mode is trimmed first, so "
    // reload " still selects Reload.
    val template = seekUrlTemplate?.takeIf { it.isNotBlank() }
    val mode = seekMode?.trim()?.takeIf { it.isNotEmpty() }
    if (mode == null || template == null) return VideoSeekPlan.None
    return when (mode) {
        // The same template becomes the fallback used once seeking leaves the JS API.
        SEEK_MODE_YOUTUBE_JSAPI -> VideoSeekPlan.JsApi(template)
        SEEK_MODE_RELOAD -> VideoSeekPlan.Reload(template)
        else -> {
            JiLiuLog.w(TAG, "不认识的 seek_mode=$mode,降级去向:按 reload 换地址重载")
            VideoSeekPlan.Reload(template)
        }
    }
}

/** 把模板里的 {seconds} 换成秒数，负数按 0 算。 */
fun renderSeekUrl(template: String, seconds: Int): String =
    template.replace(SECONDS_PLACEHOLDER, seconds.coerceAtLeast(0).toString())

fun isPortraitFirstEmbed(embedUrl: String): Boolean {
    // When httpUrlHost gives no host the URL is treated as not portrait-first.
    val host = httpUrlHost(embedUrl) ?: return false
    return PORTRAIT_FIRST_DOMAINS.any { hostMatchesDomain(host, it) }
}

fun isDouyinEmbed(embedUrl: String): Boolean {
    val host = httpUrlHost(embedUrl) ?: return false
    return hostMatchesDomain(host, "douyin.com")
}

/**
 * 视频总比例(宽 / 高)。
 *
 * 后端给了合法宽高就用它；否则非竖屏平台按 16:9，竖屏平台先看封面尺寸，量不到再按 9:16。
 */
fun VideoUi.aspectRatio(coverWidth: Int? = null, coverHeight: Int? = null): Float {
    val width = videoWidth
    val height = videoHeight
    // Example: 1080 by 1920 gives 0.5625; a zero or negative value skips to the fallbacks.
    if (width != null && height != null && width > 0 && height > 0) return width / height.toFloat()
    val portraitFirst = isPortraitFirstEmbed(embedUrl)
    if (!portraitFirst) {
        JiLiuLog.d(TAG, "video_width/height 缺失或非法(w=$width h=$height),降级去向:按 16:9 横框画")
        return DEFAULT_ASPECT_RATIO
    }
    // 竖屏平台、后端也没给原比例：有封面尺寸就按封面定横竖，没有才退到 9:16。
    if (coverWidth != null && coverHeight != null && coverWidth > 0 && coverHeight > 0) {
        // A wider-than-tall cover picks exactly 16:9 rather than its own ratio; otherwise the
        // cover's own ratio is used, so 720x1280 gives 0.5625 and 500x500 gives 1.0.
        val horizontal = coverWidth > coverHeight
        val ratio = if (horizontal) DEFAULT_ASPECT_RATIO else coverWidth / coverHeight.toFloat()
        val shape = if (horizontal) "16:9 横框" else "竖框"
        JiLiuLog.d(TAG, "video_width/height 缺失,按封面 ${coverWidth}×$coverHeight 退到 $shape")
        return ratio
    }
    if (needsCoverProbe()) {
        JiLiuLog.d(TAG, "video_width/height 缺失,先量封面,期间按 9:16 占位")
    } else {
        JiLiuLog.d(TAG, "video_width/height 缺失、封面也量不到,降级去向:按 9:16 竖框画")
    }
    return PORTRAIT_ASPECT_RATIO
}

/**
 * 是否要靠封面定比例：宽高后端没给，而平台得按竖屏画，且有封面可量。
 */
fun VideoUi.needsCoverProbe(): Boolean {
    val width = videoWidth
    val height = videoHeight
    if (width != null && height != null && width > 0 && height > 0) return false
    // Follows the same fallback order as aspectRatio: probing matters only when the backend sizes
    // are unusable, a cover URL exists and the domain is portrait-first.
    return coverUrl != null && isPortraitFirstEmbed(embedUrl)
}

/**
 * 容器里走原比例的那块的尺寸，包含抖音的页头页脚。
 *
 * 传入可用宽度(dp)，返回宽度为可用宽度、高度容得下整块播放器的方框。
 *
 * @param maxPictureHeight 竖屏内容的画面高度上限。只压竖屏。
 */
fun playerBox(
    availableWidth: Float,
    ratio: Float,
    douyin: Boolean,
    maxPictureHeight: Float = MAX_PICTURE_HEIGHT_DP,
): PlayerBox {
    // A zero, negative, NaN or infinite ratio falls back to 16:9, which avoids dividing by zero.
    val safeRatio = if (ratio > 0f && ratio.isFinite()) ratio else DEFAULT_ASPECT_RATIO
    var pictureHeight = availableWidth / safeRatio
    // Example: a width of 360 at ratio 0.5625 gives 640, which is capped to 480; with the chrome
    // added the box is 360 by 576.
    if (safeRatio < 1f) pictureHeight = pictureHeight.coerceAtMost(maxPictureHeight)
    val chrome = if (douyin) DOUYIN_CHROME_HEIGHT else 0f
    // The chrome height is added after the cap, so the cap limits only the picture.
    return PlayerBox(availableWidth, pictureHeight + chrome)
}

/**
 * 安卓 WebView 自报的 UA 带 "; wv)" 标记，这里把它去掉。
 */
fun userAgentWithoutWebViewFlag(defaultUserAgent: String): String = defaultUserAgent.replace("; wv)", ")")
