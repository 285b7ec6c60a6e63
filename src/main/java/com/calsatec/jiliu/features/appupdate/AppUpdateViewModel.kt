/*
 * Gives the UI a ViewModel over AppUpdateManager. Both flows are the manager's own objects, and
 * every action is a direct call, so this class holds no state of its own.
 */
package com.calsatec.jiliu.features.appupdate

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * App 更新 ViewModel：瘦委托层，把状态与用户动作转交 [AppUpdateManager] 单例。
 */
@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val manager: AppUpdateManager,
) : ViewModel() {

    /** 显式状态（真源在单例 manager）。 */
    val state: StateFlow<AppUpdateUiState> = manager.state

    /** 瞬时反馈流。 */
    val toasts: SharedFlow<UpdateToast> = manager.toasts

    fun startDownload() = manager.startDownload()

    fun moveToBackground() = manager.moveToBackground()

    fun dismiss() = manager.dismiss()

    /**
     * Returns whatever file the manager gives. Callers must handle null.
     */
    fun onInstallClicked(): File? = manager.onInstallClicked()

    /** 安装前准备：转发给 manager。 */
    suspend fun prepareInstall() {
        // Suspends until the manager's preparation finishes, so the caller can start the install
        // only after it.
        manager.prepareInstall()
    }
}
