/*
 * Hosts the whole app in one activity: it installs the splash screen, starts the background sync,
 * progress and SSE components, and then sets a Compose tree. That tree reads appearance prefs and
 * session state and hands both to RootNavHost. Text shared from other apps enters through onCreate
 * on first creation, or through onNewIntent when the activity already exists. Both paths go
 * through handleShareIntent, which queues usable text in SharedTextInbox for RootNavHost to
 * consume. Of the injected components, only recordsSyncEngine is also told about foreground and
 * background changes through onStart and onStop.
 */
package com.calsatec.jiliu.app

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.home.SharedTextInbox
import com.calsatec.jiliu.features.home.extractSharedText
import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.features.outputs.progress.OutputProgressTracker
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.features.settings.AppearanceStore
import com.calsatec.jiliu.features.settings.resolveDarkTheme
import com.calsatec.jiliu.networking.sse.SseConnectionController
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 单 Activity 壳:装应用根 [RootNavHost],由 session 状态驱动。
 *
 * 本页承担三件系统级事:
 *  - **系统启动屏**:[installSplashScreen] 在 `super.onCreate` 之前调用。
 *  - **edge-to-edge**:启用边到边绘制,并关闭导航栏的对比度遮罩。
 *  - **系统分享接收**:`onCreate` 首次创建时识别系统分享;`onNewIntent` 接住活动
 *    已存在时再次被分享唤回的情况。分享识别见 [extractSharedText]。
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /** 提供 session 状态与被踢下线事件。 */
    private val sessionViewModel: SessionViewModel by viewModels()

    /**
     * The only injected component that gets lifecycle callbacks here besides start(): onStart
     * calls onForeground and onStop calls onBackground.
     */
    @Inject lateinit var recordsSyncEngine: RecordsSyncEngine

    /** 输出任务后台进度,与 [RecordsSyncEngine] 对称。 */
    @Inject lateinit var outputProgressTracker: OutputProgressTracker

    /** SSE 连接控制,在 onCreate 中 bind。 */
    @Inject lateinit var sseConnectionController: SseConnectionController

    /** 知识库后台同步,与 [recordsSyncEngine] 对称。 */
    @Inject lateinit var knowledgeBasesSyncEngine: KnowledgeBasesSyncEngine

    /**
     * Never called by the activity itself; it is only passed into RootNavHost.
     */
    @Inject lateinit var newAccountCatchUp: NewAccountCatchUp

    /** 外观偏好:供根门面解析浅深色跟随系统。 */
    @Inject lateinit var appearanceStore: AppearanceStore

    // 系统分享进来的文字经此入队,交给 RootNavHost 消费。
    @Inject lateinit var sharedTextInbox: SharedTextInbox

    override fun onCreate(savedInstanceState: Bundle?) {
        // 必须排在 super.onCreate 之前。
        installSplashScreen()
        // Hilt injection happens during super.onCreate, so the injected fields below may only be
        // used after this call.
        super.onCreate(savedInstanceState)
        // 仅首次创建(非重建)才解析本次 intent 的分享 —— 重建会把原 intent 原样带回,
        // 重解析将导致分享被反复入队。
        if (savedInstanceState == null) {
            // A recreated activity gets a non-null savedInstanceState and skips this, even though
            // its intent still carries the same share.
            handleShareIntent(intent, source = "冷启动")
        }
        // The three starts and the bind run on every onCreate, recreation included, and always
        // before setContent.
        recordsSyncEngine.start()
        outputProgressTracker.start()
        knowledgeBasesSyncEngine.start()
        sseConnectionController.bind()
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT)
        )
        // 关闭系统为导航栏强制加的对比度遮罩。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        setContent {
            // 根门面随外观偏好重组。
            val prefs by appearanceStore.prefs.collectAsStateWithLifecycle()
            // prefs can be null. The same null check feeds appearanceReady below, so RootNavHost
            // can tell whether appearance prefs are present yet.
            JiLiuTheme(darkTheme = prefs.resolveDarkTheme(isSystemInDarkTheme())) {
                val sessionState by sessionViewModel.state.collectAsStateWithLifecycle()
                RootNavHost(
                    sessionState = sessionState,
                    kickedOut = sessionViewModel.kickedOut,
                    appearanceReady = prefs != null,
                    sharedTextInbox = sharedTextInbox,
                    newAccountCatchUp = newAccountCatchUp,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(JiLiuTheme.colors.background)
                )
            }
        }
    }

    /**
     * 活动已存在时再次被分享唤回从这里进:[setIntent] 把最新 intent 落位并解析分享。
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent would keep returning the intent the activity was first launched
        // with rather than this newer share.
        setIntent(intent)
        handleShareIntent(intent, source = "onNewIntent")
    }

    /**
     * 识别系统分享转发并入队:有文字则交给 [SharedTextInbox];
     * 是系统分享但没有可用文字时提示暂不支持文件分享。
     */
    private fun handleShareIntent(intent: Intent?, source: String) {
        val action = intent?.action
        val mime = intent?.type
        val text = intent?.getCharSequenceExtra(Intent.EXTRA_TEXT)
        // Returns null whenever action, MIME type and text together do not make a usable text
        // share.
        val shared = extractSharedText(action, mime, text)
        if (shared != null) {
            // Only the length is logged, never the shared text itself.
            JiLiuLog.i(TAG, "收到系统分享文字,长度 ${shared.length},来自 $source")
            sharedTextInbox.offer(shared)
        } else if (action == Intent.ACTION_SEND || action == Intent.ACTION_SEND_MULTIPLE) {
            // 非文字分享(如文件)不静默丢弃,给用户一个提示。
            JiLiuLog.w(TAG, "分享 intent 没有可用文字(action=$action,type=$mime),提示「暂不支持文件分享」,来自 $source")
            // This is reached only for a send action that carries no usable text. A normal
            // launcher start, for example ACTION_MAIN with no text, falls through both branches
            // and shows nothing.
            Toast.makeText(this, R.string.share_file_unsupported, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        const val TAG = "ShareIntent"
    }

    /**
     * Paired with onStop, so the records engine is in foreground mode exactly while the activity
     * is visible.
     */
    override fun onStart() {
        super.onStart()
        recordsSyncEngine.onForeground()
    }

    override fun onStop() {
        super.onStop()
        recordsSyncEngine.onBackground()
    }
}
