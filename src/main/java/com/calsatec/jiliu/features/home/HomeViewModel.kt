/*
 * Keeps the home screen's state in one StateFlow that the UI reads. Four sources feed it: the
 * session manager's degraded-network flow, one-shot shared text from the inbox, clipboard checks
 * run when the app returns to the foreground, and drawer data fetched from the user repository.
 * Shared text and clipboard checks both write pastePrompt. Taking shared text cancels the running
 * clipboard check and sets a flag, so the next onClipboardReady only stamps the content as
 * handled. Boolean guards set before each coroutine starts make repeated retry, refresh or logout
 * calls return early while one is still running.
 */
package com.calsatec.jiliu.features.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.features.auth.AuthRepository
import com.calsatec.jiliu.features.settings.MeResult
import com.calsatec.jiliu.features.settings.StorageResult
import com.calsatec.jiliu.features.settings.UserRepository
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionRecovery
import com.calsatec.jiliu.support.containsHttpUrl
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 首页状态持有者:Tab 切换、抽屉数据(昵称 / 会员档 / 云空间用量)、网络降级横幅、
 * 粘贴弹层预填和退出登录。
 *
 * 两个剪贴板提示**互斥**:分享文本优先,消费了分享文本就跳过下一轮剪贴板检查。
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val clipboardPromptStore: ClipboardPromptStore,
    private val sharedTextInbox: SharedTextInbox,
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    sessionManager: SessionManager,
    private val sessionRecovery: SessionRecovery,
) : ViewModel() {

    /**
     * Every write goes through update, so coroutines that finish at different times each copy from
     * the latest state and don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Holds whichever job started last, whether it is a clipboard check or the stamp write from
     * markClipboardHandled, so the next call can cancel it.
     */
    private var clipboardCheck: Job? = null
    private var drawerLoading = false
    private var retrying = false

    /**
     * 本轮读剪贴板是否该跳过。
     *
     * 分享文字预填进粘贴弹层时置起;下一轮剪贴板检查看见它就还原,不读剪贴板,
     * 只把这一份记成处理过。
     */
    private var skipNextClipboardCheck = false

    init {
        // Runs before anything else, so drawerLoading is already true and a refreshDrawer call
        // during this first load returns early.
        loadDrawer()

        // 网络地基的状态 → 首页 UI 状态,单向。
        viewModelScope.launch {
            sessionManager.networkDegraded.collect { degraded ->
                _uiState.update { it.copy(networkDegraded = degraded) }
            }
        }

        // 分享文本就一次:取走即消费。
        viewModelScope.launch {
            sharedTextInbox.pending.collect { text ->
                if (text == null) return@collect
                // The pending value is only a signal; nothing is prefilled unless take() also
                // returns text.
                val taken = sharedTextInbox.take() ?: return@collect
                // 分享文字优先于剪贴板:取消进行中的剪贴板检查,下一轮也跳过。
                clipboardCheck?.cancel()
                // Stays set until the next onClipboardReady clears it, so exactly one clipboard
                // check is skipped.
                skipNextClipboardCheck = true
                JiLiuLog.i(TAG, "分享文字已预填进粘贴弹层,长度 ${taken.length},本轮剪贴板检查跳过")
                _uiState.update { it.copy(pastePrompt = taken) }
            }
        }
    }

    fun selectTab(tab: HomeTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    /**
     * 回前台时检查剪贴板:按 [stamp] 认出的这份内容已处理过就跳过,不读也不弹;
     * 否则先把它记成处理过,再用 [readText] 读文字,含链接就拉起粘贴弹层。
     */
    fun onClipboardReady(stamp: Long, readText: () -> String?) {
        // Only the newest check may set pastePrompt. An older check still running is cancelled so
        // it can't open the prompt after a newer one has decided.
        clipboardCheck?.cancel()
        clipboardCheck = viewModelScope.launch {
            if (skipNextClipboardCheck) {
                skipNextClipboardCheck = false
                JiLiuLog.i(TAG, "刚消费过分享文字,这一轮剪贴板不看了,顺手把它记成处理过")
                clipboardPromptStore.markHandled(stamp)
                return@launch
            }
            // first() reads the stored stamp once instead of collecting it.
            if (stamp == clipboardPromptStore.handledStamp.first()) {
                JiLiuLog.i(TAG, "剪贴板还是上次那份内容,跳过,不读也不弹")
                return@launch
            }
            // Stamped before reading, so content with no text or no link is still never read
            // twice: stamp 5 holding plain text stores 5, and the next call with 5 returns above.
            clipboardPromptStore.markHandled(stamp)
            // The caller decides how to read; the lambda runs inside this coroutine.
            val text = readText()
            if (text == null) {
                JiLiuLog.i(TAG, "剪贴板读不到文字,不弹粘贴弹层")
                return@launch
            }
            if (!containsHttpUrl(text)) {
                JiLiuLog.i(TAG, "剪贴板里没有链接,不弹粘贴弹层")
                return@launch
            }

            JiLiuLog.i(TAG, "剪贴板含链接,自动拉起粘贴弹层")
            _uiState.update { it.copy(pastePrompt = text) }
        }
    }

    /**
     * 关掉粘贴弹层;给了 [stamp] 就取消挂着的剪贴板检查,并把这份记成处理过。
     */
    fun markClipboardHandled(stamp: Long?) {
        // The prompt closes even when stamp is null; only the stamping depends on it.
        _uiState.update { it.copy(pastePrompt = null) }
        if (stamp != null) {
            clipboardCheck?.cancel()
            // Kept in clipboardCheck like a check, so the next onClipboardReady or
            // markClipboardHandled cancels it before starting its own job.
            clipboardCheck = viewModelScope.launch { clipboardPromptStore.markHandled(stamp) }
        }
    }

    /** 只关掉粘贴弹层,不盖戳。 */
    fun clearPastePrompt() {
        _uiState.update { it.copy(pastePrompt = null) }
    }

    /**
     * 手动重试网络。[retrying] 防连点;[onResult] 收到这次重试是否连上。
     */
    fun retryNetwork(onResult: (connected: Boolean) -> Unit) {
        if (retrying) return
        retrying = true
        viewModelScope.launch {
            val connected = sessionRecovery.retryNow()
            // Cleared before onResult runs, so the callback may start another retry.
            retrying = false
            onResult(connected)
        }
    }

    /**
     * 刷新抽屉数据。[drawerLoading] 防连点:上一次还在拉时不再发起。
     */
    fun refreshDrawer() {
        if (drawerLoading) return
        loadDrawer()
    }

    /**
     * 拉抽屉用得到的两笔数据:本人资料(昵称 + 会员档)和云空间用量。两条各自处理失败。
     */
    private fun loadDrawer() {
        // Set synchronously, before the coroutine starts, so a second call in the same frame is
        // ignored.
        drawerLoading = true
        _uiState.update { it.copy(storageLoading = true) }
        JiLiuLog.d(TAG, "刷新抽屉数据,并发拉 me + storage")
        viewModelScope.launch {
            // me 和 storage 并发拉,各自管自己的失败。
            val meDeferred = async { userRepository.me() }
            val storageDeferred = async { userRepository.storage() }
            val me = meDeferred.await()
            val storage = storageDeferred.await()
            // Cleared only after both awaits, so refresh stays blocked until the slower request
            // finishes.
            drawerLoading = false
            (me as? MeResult.Loaded)?.let { loaded ->
                _uiState.update {
                    // Only a Loaded me result changes name and tier; any other result keeps the
                    // previous values. A null name becomes empty and " abc " becomes "abc".
                    it.copy(
                        displayName = loaded.me.displayName?.trim().orEmpty(),
                        membershipTier = loaded.me.membershipTier,
                    )
                }
            }
            when (storage) {
                is StorageResult.Loaded -> {
                    val usage = storage.usage
                    val c = usage.categories
                    JiLiuLog.d(TAG, "云空间 used=${usage.usedBytes} quota=${usage.quotaBytes} " +
                        "分类 img/aud/vid/doc=${c.image}/${c.audio}/${c.video}/${c.document}")
                    // A null quota is only logged here; the usage is stored as it came.
                    if (usage.quotaBytes == null) {
                        JiLiuLog.i(TAG, "云空间不限量,进度条留空、不显示总量")
                    }
                    _uiState.update {
                        it.copy(storage = usage, storageLoading = false, storageFailed = false)
                    }
                }
                // 失败时保留上一次拉到的用量,只标失败。
                is StorageResult.Failed -> {
                    // Only picks the log message; neither branch changes the stored usage.
                    if (_uiState.value.storage == null) {
                        JiLiuLog.w(TAG, "拉云空间用量失败,一次都没拉到过,数字位显示占位符,卡片可点重试")
                    } else {
                        JiLiuLog.w(TAG, "拉云空间用量失败,继续显示上一次拉到的数字,卡片可点重试")
                    }
                    _uiState.update {
                        // storageLoading is cleared on both outcomes, so the card never stays in
                        // its loading state after a reply.
                        it.copy(storageLoading = false, storageFailed = true)
                    }
                }
            }
        }
    }

    /**
     * 退出登录,完成后调 [onDone]。[HomeUiState.loggingOut] 防连点。
     */
    fun logout(onDone: () -> Unit) {
        if (_uiState.value.loggingOut) return
        // Set before the launch, so a second tap returns at the guard above.
        _uiState.update { it.copy(loggingOut = true) }
        viewModelScope.launch {
            authRepository.logout()
            _uiState.update { it.copy(loggingOut = false) }
            // Called after loggingOut is reset, on viewModelScope.
            onDone()
        }
    }

    private companion object {
        const val TAG = "Home"
    }
}
