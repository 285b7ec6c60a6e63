/*
 * Exposes the app-update manager's state as a row status for the about screen and forwards the
 * check tap to a manual check. Each state emission is remapped with toRowStatus.
 */
package com.calsatec.jiliu.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.features.appupdate.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * 关于页 ViewModel:把全局 [AppUpdateManager] 的状态映射成
 * [UpdateRowStatus] 供关于页「检查更新」行展示;
 * [onCheckClick] 触发手动检查。
 */
@HiltViewModel
class AboutViewModel @Inject constructor(
    private val manager: AppUpdateManager,
) : ViewModel() {

    /**
     * Seeded with the current state's mapping so collectors see a real value at once; upstream
     * stays collected five seconds after the last subscriber leaves, covering brief gaps such as
     * configuration changes.
     */
    val rowStatus: StateFlow<UpdateRowStatus> = manager.state
        .map { it.toRowStatus() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), manager.state.value.toRowStatus())

    fun onCheckClick() {
        manager.manualCheck()
    }
}
