/*
 * Coordinates the app-update flow: checking for a newer version, picking which dialog to show,
 * downloading in the foreground or silently in the background, installing, and reporting each
 * step. All UI-facing state lives in one StateFlow of AppUpdateUiState, and one-off messages go
 * out on a separate toast flow. Checks start from autoCheckOnce or manualCheck, run in the
 * injected scope, and end in onAutoFound or onManualFound. Those either open a dialog through show
 * or start beginDownload, whose callbacks feed progress and the final outcome back into the same
 * state. onAppStart is the startup entry that confirms the last install, cleans up old packages
 * and flushes queued reports.
 */
package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.networking.NetworkMonitor
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 版本更新调度中枢。
 *
 * 单例,把检查 / 下载 / 安装 / 上报串成一条线:
 * - 自动检查 `autoCheckOnce()`
 * - 手动检查 `manualCheck()`
 * - 弹窗各按钮的交互
 *
 * 静默下载链路:可选更新 + 不计流量 → 后台静默下完 → 弹「立即安装」就绪弹窗。
 */
@Singleton
class AppUpdateManager @Inject constructor(
    private val repository: AppUpdateRepository,
    private val downloads: ApkDownloadCoordinator,
    private val store: AppUpdateStore,
    private val reporter: UpdateEventReporter,
    private val networkMonitor: NetworkMonitor,
    private val scope: CoroutineScope,
) : AutoUpdateTrigger {

    /**
     * This is the "from" version in every report, pending-install record and cleanup call, and the
     * version pending installs are compared against in onAppStart.
     */
    private val currentVersion: Int
        get() = 7

    /**
     * This is the single source of the dialog, update info, ready APK, checking flag and
     * up-to-date flag. Every change goes through update, so concurrent callbacks each apply their
     * copy to the latest value.
     */
    private val _state = MutableStateFlow(AppUpdateUiState())
    val state: StateFlow<AppUpdateUiState> = _state.asStateFlow()

    /**
     * tryEmit never suspends. With no replay, a toast emitted while nothing is collecting is lost.
     * Once 4 toasts are waiting on a slow collector, further tryEmit calls return false and those
     * toasts are dropped.
     */
    private val _toasts = MutableSharedFlow<UpdateToast>(extraBufferCapacity = 4)
    val toasts: SharedFlow<UpdateToast> = _toasts.asSharedFlow()

    /** 一次进程只做一次自动检查。 */
    private val autoChecked = AtomicBoolean(false)

    /**
     * 当前下载是否静默,以及最近一次的下载进度
     * (手动检查命中同版本下载时,用来把进度拉回前台)。
     */
    @Volatile private var silent = false
    /**
     * onProgress writes this value. It is read when a manual check or a foreground start puts the
     * Downloading dialog on screen, so the bar resumes at the last known percent instead of 0.
     */
    @Volatile private var lastPercent = 0

    // region 检查

    /** 自动检查,失败静默结束。 */
    override fun autoCheckOnce() {
        // Only the first caller flips false to true, even if several call at once. A failed check
        // never resets the flag, so there is no second automatic attempt in the same process.
        if (!autoChecked.compareAndSet(false, true)) return
        scope.launch {
            JiLiuLog.i(TAG, "自动检查更新 当前 versionCode=$currentVersion")
            when (val result = repository.check()) {
                is CheckResult.Failed -> {
                    JiLiuLog.w(TAG, "自动检查失败(HTTP ${result.error?.status}),静默结束")
                }
                CheckResult.NoUpdate -> {
                    _state.update { it.copy(upToDate = true, info = null) }
                }
                is CheckResult.HasUpdate -> onAutoFound(result.info)
            }
        }
    }

    /**
     * 自动检查查到更新之后干的事 —— 这一段是"静默下载"的起点。
     *
     * 先按频率判断这次该不该弹,该弹时三种落点:
     * ① **本地已有校验通过的安装包** → 直接弹「立即安装」,免得白下一次;
     * ② **可选更新 + 不计流量** → 后台悄悄下,完了再弹;
     * ③ 其它(强制更新 / 计流量)→ 先弹「立即更新」弹窗。
     */
    private suspend fun onAutoFound(info: UpdateInfo) {
        // Info is stored before the frequency check. Even when no popup is shown, startDownload
        // and dismiss can still act on this version.
        _state.update { it.copy(info = info, upToDate = false) }
        val prev = store.lastShown()
        val shouldShow = PopupPolicy.shouldAutoShow(
            info = info,
            now = System.currentTimeMillis(),
            lastShownAt = prev.at,
            lastShownVersionCode = prev.versionCode,
        )
        if (!shouldShow) {
            JiLiuLog.i(TAG, "按频率这次不弹 mode=${info.popupMode} 上次=${prev.at} 间隔=${info.remindIntervalHours}h")
            return
        }
        // A verified local package is checked before the network type, so no second download
        // happens whatever the network.
        val ready = downloads.findReady(info)
        if (ready != null) {
            // 已经下完校验过 — 弹就绪版本,点一下就装。
            JiLiuLog.i(TAG, "本地已有校验通过的安装包,直接弹「立即安装」")
            _state.update { it.copy(apk = ready) }
            show(info, DialogState.Ready)
            return
        }
        val unmetered = networkMonitor.isUnmetered()
        when {
            // Force is checked before unmetered. For a forced update on Wi-Fi, show sets Prompt,
            // then beginDownload(silent = false) at once replaces it with Downloading(0).
            info.force -> {
                // 强制更新:先弹窗拦住用户;不计流量时直接开始前台下载。
                JiLiuLog.i(TAG, "强制更新,先弹窗;不计流量=$unmetered,${if (unmetered) "直接开始下载" else "等用户点"}")
                show(info, DialogState.Prompt)
                if (unmetered) beginDownload(info, silent = false)
            }
            unmetered -> {
                // 可选更新 + 不计流量 → 后台静默下着,不打扰;下完再弹就绪。
                JiLiuLog.i(TAG, "可选更新 + 不计流量,后台静默下载,下完再弹")
                beginDownload(info, silent = true)
            }
            else -> {
                JiLiuLog.i(TAG, "可选更新 + 计流量,先弹窗问用户")
                show(info, DialogState.Prompt)
            }
        }
    }

    /** 手动「检查更新」,检查期间 checking = true。 */
    fun manualCheck() {
        // A second tap while a check is running is ignored.
        if (_state.value.checking) return
        _state.update { it.copy(checking = true) }
        scope.launch {
            JiLiuLog.i(TAG, "手动检查更新 当前 versionCode=$currentVersion")
            val result = repository.check()
            // The checking flag is cleared before branching, so the spinner ends on failure as
            // well as on success.
            _state.update { it.copy(checking = false) }
            when (result) {
                is CheckResult.Failed -> {
                    JiLiuLog.w(TAG, "手动检查失败(HTTP ${result.error?.status}),提示用户")
                    _toasts.tryEmit(UpdateToast.CheckFailed(result.error?.message))
                }
                CheckResult.NoUpdate -> {
                    _state.update { it.copy(info = null, upToDate = true) }
                    _toasts.tryEmit(UpdateToast.Latest)
                }
                is CheckResult.HasUpdate -> onManualFound(result.info)
            }
        }
    }

    /**
     * 手动检查查到更新。三种落点:
     *
     * ① **正好是同版本在下载** → 进度拉回前台;
     * ② 正在下别的版本 → 取消旧的,按新版本重来;
     * ③ 按本地有没有校验通过的安装包弹「立即安装」/「立即更新」。
     */
    private suspend fun onManualFound(info: UpdateInfo) {
        _state.update { it.copy(info = info, upToDate = false) }
        val downloading = downloads.downloadingVersion
        // downloadingVersion is compared directly. When nothing is downloading it is null and
        // cannot equal a version code, so control falls through.
        if (downloading == info.versionCode) {
            JiLiuLog.i(TAG, "同版本正在下载,把进度拉回前台")
            // The field is cleared so that onDownloadFinished updates the now-visible dialog
            // instead of treating the download as silent.
            silent = false
            show(info, DialogState.Downloading(lastPercent))
            return
        }
        if (downloading != null) {
            JiLiuLog.i(TAG, "正在下的是旧版本 $downloading,取消,按新版本 ${info.versionCode} 走")
            // The old download is cancelled before looking up a ready package for the new version.
            downloads.cancel()
        }
        val ready = downloads.findReady(info)
        _state.update { it.copy(apk = ready) }
        show(info, if (ready != null) DialogState.Ready else DialogState.Prompt)
    }

    // endregion

    // region 弹窗内交互

    /** 真的给用户看 → 写"上次提示时间",算频率间隔用。 */
    private suspend fun show(info: UpdateInfo, dialog: DialogState) {
        _state.update { it.copy(dialog = dialog) }
        // The time and version recorded here are what onAutoFound reads back through
        // store.lastShown for PopupPolicy on the next automatic check.
        store.recordShown(at = System.currentTimeMillis(), versionCode = info.versionCode)
        reporter.enqueue("show", currentVersion, info.versionCode)
    }

    /** 用户点了「立即更新」。 */
    fun startDownload() {
        val info = _state.value.info ?: return
        reporter.enqueue("click_update", currentVersion, info.versionCode)
        beginDownload(info, silent = false)
    }

    /**
     * 真正去下载。
     *
     * @param silent true = 后台静默下载,不弹进度;下完再弹一次就绪弹窗。false = 前台跟着看进度。
     */
    private fun beginDownload(info: UpdateInfo, silent: Boolean) {
        // The field is set even when start returns false. The onResult lambda captures the
        // parameter for the "silent" report prop, but onDownloadFinished branches on the field,
        // which onManualFound may clear mid-download.
        this.silent = silent
        lastPercent = 0
        // The network type is captured once at start, so the success report shows the network at
        // start, not at completion.
        val netTag = if (networkMonitor.isUnmetered()) "unmetered" else "metered"
        val started = downloads.start(
            info = info,
            onProgress = { percent ->
                lastPercent = percent
                _state.update { s ->
                    s.copy(
                        dialog = if (s.dialog is DialogState.Downloading) {
                            // Progress only redraws the dialog while it is Downloading. After
                            // moveToBackground sets the dialog to null, only lastPercent keeps
                            // moving.
                            DialogState.Downloading(percent)
                        } else s.dialog,
                    )
                }
            },
            onResult = { outcome -> onDownloadFinished(info, outcome, netTag, silent) },
        )
        // When start returns false the same version is already downloading. A foreground request
        // still switches the dialog to Downloading below.
        if (!started) JiLiuLog.i(TAG, "同版本已经在下载,不重复开")
        else reporter.enqueue("download_start", currentVersion, info.versionCode)
        // 静默下载不弹前台进度;前台下载把弹窗切到进度态。
        if (!silent) {
            // lastPercent was reset to 0 above, so this normally opens at 0 until the next
            // onProgress.
            _state.update { it.copy(dialog = DialogState.Downloading(lastPercent)) }
        }
    }

    /**
     * 下载结束的落点:
     *
     * - 当前下载仍是静默的且没有弹窗挂着: 成功弹「立即安装」就绪弹窗,失败退回「立即更新」提示弹窗。
     * - 否则把当前弹窗切到 Ready / Failed。
     */
    private fun onDownloadFinished(
        info: UpdateInfo,
        outcome: DownloadOutcome,
        netTag: String,
        silent: Boolean,
    ) {
        when (outcome) {
            is DownloadOutcome.Success -> {
                reporter.enqueue(
                    "download_success", currentVersion, info.versionCode,
                    costMs = outcome.durationMs,
                    props = mapOf("network" to netTag, "silent" to silent.toString()),
                )
                _state.update { it.copy(apk = outcome.file) }
                // Example: a silent download finishes while no dialog is up, so show Ready and
                // record it as shown. If a manual check cleared silent, or any dialog is open,
                // only the dialog changes to Ready.
                if (this.silent && _state.value.dialog == null) {
                    // 静默下完且没有弹窗挂着 → 弹就绪弹窗。
                    scope.launch { show(info, DialogState.Ready) }
                    return
                }
                _state.update { it.copy(dialog = DialogState.Ready) }
            }
            is DownloadOutcome.Failed -> {
                reporter.enqueue(
                    "download_fail", currentVersion, info.versionCode,
                    errorCode = outcome.failure.reportCode,
                    errorMessage = outcome.cause?.javaClass?.simpleName,
                )
                // This uses the same test as success, but the fallback is a Prompt dialog rather
                // than Failed.
                if (this.silent && _state.value.dialog == null) {
                    // 静默下载失败不弹失败窗,退回普通提示弹窗。
                    JiLiuLog.i(TAG, "静默下载失败,退回普通提示弹窗")
                    scope.launch { show(info, DialogState.Prompt) }
                    return
                }
                _state.update { it.copy(dialog = DialogState.Failed) }
            }
        }
    }

    /**
     * 转入后台下载 —— 只关弹窗,不取消下载。强制更新不允许。
     */
    fun moveToBackground() {
        val info = _state.value.info ?: return
        // A forced update keeps its download dialog on screen.
        if (info.force) return
        if (_state.value.dialog is DialogState.Downloading) {
            JiLiuLog.i(TAG, "转入后台下载")
            _state.update { it.copy(dialog = null) }
            _toasts.tryEmit(UpdateToast.MovedToBackground)
        }
    }

    /** 用户关闭弹窗。强制更新不可关。 */
    fun dismiss() {
        val s = _state.value
        val info = s.info ?: return
        if (info.force) return
        // Closing during a download delegates to moveToBackground, which keeps the download
        // running.
        if (s.dialog is DialogState.Downloading) {
            // 下载中关弹窗 = 转入后台下载。
            moveToBackground()
            return
        }
        // A cancel is reported only when a dialog was actually open.
        if (s.dialog != null) {
            reporter.enqueue("cancel", currentVersion, info.versionCode)
            _state.update { it.copy(dialog = null) }
        }
    }

    /**
     * 就绪弹窗的「立即安装」点击。先确认安装包文件还在,
     * 不在了就退回「立即更新」。
     */
    fun onInstallClicked(): File? {
        val apk = _state.value.apk
        // isFile is false if the file was deleted or the path is not a regular file.
        if (apk != null && apk.isFile) return apk
        JiLiuLog.w(TAG, "安装包已经不在了(可能被清理缓存删了),退回「立即更新」")
        // The APK is cleared so that "install now" cannot be offered again for a missing file.
        _state.update { it.copy(dialog = DialogState.Prompt, apk = null) }
        return null
    }

    /** 用户点了「立即安装」,把这次的 from → to 记下来等下次启动校验一下真没真装上。 */
    suspend fun prepareInstall() {
        val info = _state.value.info ?: return
        // The pending record is saved before the installer runs, so onAppStart after a restart can
        // compare toVersionCode with currentVersion.
        store.savePendingInstall(
            PendingInstall(fromVersionCode = currentVersion, toVersionCode = info.versionCode),
        )
        reporter.enqueue("install_start", currentVersion, info.versionCode)
        // 强制更新保持弹窗,可选更新关掉弹窗。
        if (!info.force) _state.update { it.copy(dialog = null) }
    }

    // endregion

    // region 生命周期

    /**
     * 进程启动时跑一遍:
     * 1. 校验上一次点的「立即安装」到底有没有真正生效(versionCode 真的涨了);
     * 2. 清掉已安装版本对应的旧安装包;
     * 3. 把积压的上报发出去。
     */
    fun onAppStart() {
        scope.launch {
            store.pendingInstall()?.let { pending ->
                when {
                    // Example: with pending from 5 to 7 and a current version of 7, the install
                    // succeeded, so report it and clear the record.
                    pending.toVersionCode == currentVersion -> {
                        JiLiuLog.i(TAG, "检测到安装成功 ${pending.fromVersionCode} → ${pending.toVersionCode}")
                        reporter.record("install_success", pending.fromVersionCode, pending.toVersionCode)
                        store.clearPendingInstall()
                    }
                    pending.toVersionCode < currentVersion -> {
                        // 已被更高版本覆盖,只清不报。
                        JiLiuLog.i(TAG, "待确认安装 → ${pending.toVersionCode} 已被更高的 $currentVersion 盖过,只清不报")
                        store.clearPendingInstall()
                    }
                    else -> {
                        // toVersionCode > currentVersion: 还没装上新版本,保留记录下次再判。
                    }
                }
            }
            // Cleanup and flush run after the pending-install check in the same coroutine, so an
            // install_success recorded above is included in this flush.
            downloads.cleanupInstalled(currentVersion = currentVersion)
            reporter.flush()
        }
    }

    // endregion

    fun resetForFakeModeChange() {
        // This clears info, the up-to-date flag and the dialog. It leaves apk, checking, any
        // running download and the auto-check flag as they are.
        _state.update { it.copy(info = null, upToDate = false, dialog = null) }
    }

    private companion object {
        const val TAG = "AppUpdate"
    }
}
