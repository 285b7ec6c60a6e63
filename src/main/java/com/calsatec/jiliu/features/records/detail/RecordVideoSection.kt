/*
 * Renders a record's video in a rounded card whose height comes from the available width and the
 * player's aspect ratio, stacking a WebView player, a loading cover and a failure panel as
 * VideoPlayerState's flags allow. VideoPlayerState is shared by every composable here: they read
 * pendingUrl, loadedUrl, plan and the show and failed flags, and report back through
 * onCoverMeasured, onPageLoading, onPageFinished, onLoadFailed and reloadForSeek. Three timers
 * cover the slow paths. One reports a 0x0 cover after 3 s, one asks the wrapper page for
 * jlLoaded() after 12 s, and one probes jlReady() 3 s after a failed jlSeek before falling back to
 * a reload.
 */
package com.calsatec.jiliu.features.records.detail

import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.image.FrescoThumbnail
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 视频内容区:内嵌播放器 + 起播前的封面 + 加载失败时的兜底面。
@Composable
fun RecordVideoSection(
    video: VideoUi,
    playerState: VideoPlayerState,
    onOpenOriginal: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp),
    ) {
        // 盒子高度按可用宽度和视频比例算出,抖音 embed 另作处理
        val box = playerBox(maxWidth.value, playerState.aspectRatio, isDouyinEmbed(video.embedUrl))
        // box.height is used as a count of dp, matching maxWidth.value, which is also in dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(box.height.dp)
                // 先裁圆角,再画底色和描边
                .clip(VideoCardShape)
                .background(colors.sunken)
                .border(width = 1.dp, color = colors.border, shape = VideoCardShape),
        ) {
            // 子层用本地 Box 铺满内容区
            Box(modifier = Modifier.fillMaxSize()) {
                // Children of this Box draw in declaration order, so while both are shown the
                // cover sits above the WebView and hides it while the page loads underneath.
                if (playerState.showsPlayer) {
                    VideoWebView(playerState = playerState)
                }
                if (playerState.showsLoadingCover) {
                    // 起播前用封面盖住空窗;需要量封面尺寸时把结果回报给 playerState
                    VideoLoadingCover(
                        coverUrl = video.coverUrl,
                        onCoverMeasured = if (playerState.needsCoverProbe) playerState::onCoverMeasured else null,
                    )
                }
                // The fallback needs both conditions. A failed state that still shows the player
                // draws nothing extra here.
                if (!playerState.showsPlayer && playerState.failed) {
                    // 加载失败时给出兜底面,由用户决定是否打开原视频
                    VideoFallback(onOpenOriginal = { onOpenOriginal(video.originalUrl) })
                }
            }
        }
        // 封面迟迟量不出尺寸时,超时后按默认比例建播放器
        if (playerState.needsCoverProbe && !playerState.coverProbeDone) {
            // Keyed on embedUrl, so a new video restarts the 3 s wait. Once coverProbeDone turns
            // true, the enclosing if drops this effect, and that cancels the pending delay.
            LaunchedEffect(video.embedUrl) {
                delay(COVER_PROBE_TIMEOUT_MILLIS)
                if (!playerState.coverProbeDone) {
                    // This recheck covers a cover that was measured during the delay but before
                    // recomposition removed the effect.
                    JiLiuLog.d(TAG, "封面 ${COVER_PROBE_TIMEOUT_MILLIS}ms 还没量出来,按默认比例建播放器")
                    // 0x0 = 没量到尺寸,按默认比例结算
                    playerState.onCoverMeasured(0, 0)
                }
            }
        }
    }
}

// 起播前的封面:深色铺底 + 封面图;onCoverMeasured 用来回报封面尺寸。
@Composable
private fun VideoLoadingCover(coverUrl: String?, onCoverMeasured: ((Int, Int) -> Unit)? = null) {
    // The cover fills the card with the sunken colour, so an empty or still-loading image never
    // shows the player behind it.
    val colors = JiLiuTheme.colors

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.sunken),
    ) {
        // With a null coverUrl nothing reports a size, so only the timeout in RecordVideoSection
        // settles the probe.
        if (coverUrl != null) {
            FrescoThumbnail(
                coverUrl,
                null,
                Modifier.fillMaxSize(),
                onCoverMeasured,
            )
        }
    }
}

// WebView 播放器,跟随生命周期 onPause/onResume。
@Composable
private fun VideoWebView(playerState: VideoPlayerState) {
    // The WebView is held in Compose state because the factory assigns it after the first
    // composition. That assignment recomposes and restarts the effects below with the real view.
    var webView: WebView? by remember { mutableStateOf<WebView?>(null) }
    val scope = rememberCoroutineScope()
    // The null-safe calls make pause and resume no-ops before the factory runs and after onRelease
    // clears the view.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) { webView?.onPause() }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { webView?.onResume() }

    // JS API 方案下由这里提供 playerState.jsSeek,离开时清空
    if (playerState.plan is VideoSeekPlan.JsApi) {
        // On the first pass webView is null, so jsSeek is set to null. When the factory stores the
        // view, the key changes, the effect reruns and it installs a lambda bound to that view.
        // onDispose runs on each key change or when the plan stops being JsApi.
        DisposableEffect(webView) {
            playerState.jsSeek = webView?.let { view ->
                { seconds: Int -> jsSeek(scope, view, playerState, seconds) }
            }
            onDispose { playerState.jsSeek = null }
        }
    }

    // 包装页超时没报加载完成就走失败兜底
    val watchedView = webView
    if (playerState.usesWrapperPage && watchedView != null) {
        // Keyed on both the view and pendingUrl, so every new URL gets a fresh 12 s window.
        LaunchedEffect(watchedView, playerState.pendingUrl) {
            delay(PLAYER_LOAD_TIMEOUT_MILLIS)
            // The page itself is asked whether it loaded. evaluateJavascript hands back the JSON
            // form of the result, so only a boolean true yields "true", and undefined or a missing
            // function yields "null" and counts as failure. The failed check keeps onLoadFailed
            // from being reported twice.
            watchedView.evaluateJavascript("jlLoaded()") { result ->
                if (result?.trim() != "true" && !playerState.failed) {
                    // Parsing is wrapped and defaulted, so an unparsable URL logs an empty host
                    // instead of throwing inside the callback.
                    val host = runCatching { Uri.parse(playerState.pendingUrl).host }.getOrNull().orEmpty()
                    JiLiuLog.w(TAG, "视频播放器加载失败 host=$host 等了 ${PLAYER_LOAD_TIMEOUT_MILLIS}ms 还没加载出来,降级去向:显示兜底面,点「打开原视频」外跳原页面")
                    playerState.onLoadFailed()
                }
            }
        }
    }

    AndroidView(
        // factory 只建一次 WebView,加载放在 update 里按 URL 变化进行
        factory = { context ->
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // JavaScript must be on for the jlLoaded, jlSeek and jlReady calls made from this
                // file.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // 允许无手势自动起播
                settings.mediaPlaybackRequiresUserGesture = false
                // 允许第三方 cookie
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                // UA 去掉 WebView 标识
                settings.userAgentString = userAgentWithoutWebViewFlag(WebSettings.getDefaultUserAgent(context))
                webViewClient = object : WebViewClient() {
                    // This fires for each finished page, including the HTML wrapper loaded with
                    // loadDataWithBaseURL.
                    override fun onPageFinished(view: WebView, url: String) {
                        playerState.onPageFinished()
                    }

                    // 渲染进程被回收或崩溃:走失败兜底,返回 true 表示已处理
                    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                        JiLiuLog.w(TAG, "播放器渲染进程没了 didCrash=${detail.didCrash()},降级去向:摘掉 WebView、显示兜底面,点「打开原视频」外跳")
                        playerState.onLoadFailed()
                        return true
                    }

                    // 只处理主帧和播放器 iframe 的加载失败
                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        // Errors for subresources such as images or scripts are ignored. For
                        // example, a failed thumbnail request on the main page reaches neither
                        // branch and returns here without marking the player failed.
                        if (!request.isForMainFrame && !isPlayerFrame(request.url, playerState)) return
                        val host = runCatching { Uri.parse(playerState.pendingUrl).host }.getOrNull().orEmpty()
                        JiLiuLog.w(TAG, "视频播放器加载失败 host=$host code=${error.errorCode},降级去向:显示兜底面,点「打开原视频」外跳原页面")
                        playerState.onLoadFailed()
                    }

                    // HTTP 错误状态码不处理
                    override fun onReceivedHttpError(
                        view: WebView,
                        request: WebResourceRequest,
                        errorResponse: WebResourceResponse,
                    ) {
                    }
                }
            }.also { webView = it }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            val pendingUrl = playerState.pendingUrl
            if (playerState.loadedUrl != pendingUrl) {
                // loadedUrl is updated before loading starts, so a later update pass with the same
                // pendingUrl skips the reload. onPageLoading is reported before the load call.
                playerState.loadedUrl = pendingUrl
                playerState.onPageLoading()
                // The wrapper HTML is built from pendingUrl and loaded with a fixed https base
                // URL, which gives the page that origin instead of a blank one. Other plans open
                // pendingUrl directly.
                if (playerState.usesWrapperPage) {
                    // 包装页以 HTML 装入,其余直接打开链接
                    view.loadDataWithBaseURL("https://www.video-host.example/", youtubeJsApiPageHtml(pendingUrl), "text/html", "utf-8", null)
                } else {
                    view.loadUrl(pendingUrl)
                }
            }
        },
        onRelease = {
            it.stopLoading()
            it.destroy()
            webView = null
        },
    )
}

// 判断出错的请求是否就是包装页里的播放器 iframe(主机和路径都与 pendingUrl 相同)
internal fun isPlayerFrame(requestUrl: Uri, playerState: VideoPlayerState): Boolean {
    // Only the wrapper page embeds the player as a frame, so direct loads never match.
    if (!playerState.usesWrapperPage) return false
    val wrapper = runCatching { Uri.parse(playerState.pendingUrl) }.getOrNull() ?: return false
    // The query is ignored. A request to host h with path /p matches a pendingUrl with host h and
    // path /p whatever their parameters. A request with no host never matches.
    return requestUrl.host != null && requestUrl.host == wrapper.host && requestUrl.path == wrapper.path
}

// 先在播放器会话内用 JS 跳转;没成功就稍后探活 jlReady(),仍未就绪则退回模板重载。
@Suppress("MagicNumber")
private fun jsSeek(scope: CoroutineScope, view: WebView, playerState: VideoPlayerState, seconds: Int) {
    // The evaluateJavascript callback runs on the main thread, and a result of exactly "true"
    // means the page accepted the seek in place.
    view.evaluateJavascript("jlSeek($seconds)") { result ->
        if (result?.trim() == "true") return@evaluateJavascript
        // Launched in the composable's scope, so leaving VideoWebView cancels the pending probe.
        scope.launch {
            delay(HANDSHAKE_FALLBACK_MILLIS)
            // A ready player that simply rejected the seek is left alone, and the seek is not
            // retried.
            view.evaluateJavascript("jlReady()") { ready ->
                if (ready?.trim() == "true") return@evaluateJavascript
                JiLiuLog.w(TAG, "YouTube 播放器握手超时,降级去向:退回模板重载 seconds=$seconds")
                // reloadForSeek falls back to reloading the template for the requested second.
                playerState.reloadForSeek(seconds)
            }
        }
    }
}

// 加载失败的兜底面:说明原因 + 「打开原视频」按钮
@Composable
private fun VideoFallback(onOpenOriginal: () -> Unit) {
    val colors = JiLiuTheme.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.surface)
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The line height is 14 sp × 1.6 = 22.4 sp, which spaces out wrapped lines of the message.
        Text(
            text = stringResource(R.string.record_detail_video_failed),
            color = colors.text2,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp * 1.6f,
        )
        Spacer(Modifier.height(14.dp))
        // The shape is clipped before clickable, so the press ripple stays inside the rounded
        // outline.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 38.dp)
                .clip(FallbackButtonShape)
                .background(colors.surface)
                .border(width = 1.dp, color = colors.borderStrong, shape = FallbackButtonShape)
                .clickable(onClick = onOpenOriginal)
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.record_detail_video_open_original),
                color = colors.text,
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

// 只用来打日志:只留域名和路径,不带 query
private fun hostAndPath(url: String): String {
    val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return "?"
    return uri.host.orEmpty() + uri.path.orEmpty()
}

private const val TAG = "RecordVideo"

private const val CONSOLE_MESSAGE_MAX_CHARS = 200

// 包装页等待加载完成的上限
private const val PLAYER_LOAD_TIMEOUT_MILLIS = 12_000L

// jlSeek 没成功后,等多久再探活 jlReady()
private const val HANDSHAKE_FALLBACK_MILLIS = 3_000L

// 封面量尺寸的超时
private const val COVER_PROBE_TIMEOUT_MILLIS = 3_000L

/**
 * The same shape is used for the clip and the border, so the outline follows the clipped corners.
 */
private val VideoCardShape = RoundedCornerShape(14.dp)

/**
 * 19 dp is half the 38 dp minimum height, so a button at minimum height has fully round ends.
 */
private val FallbackButtonShape = RoundedCornerShape(19.dp)
