/*
 * Shows and clears the cache for the settings screen. On creation it reads the cache size. A clear
 * request marks the state busy, runs the clear, re-reads the size and posts a done or failed
 * message. All screen state is one CacheUiState held in a StateFlow, and the message stays until
 * onToastShown clears it.
 */
package com.calsatec.jiliu.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 缓存设置的 UI 状态机: 只管占用刷新与清理.
 */
@HiltViewModel
class CacheSettingsViewModel @Inject constructor(
    private val cleaner: CacheCleaner,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CacheUiState())
    val uiState: StateFlow<CacheUiState> = _uiState.asStateFlow()

    init {
        refreshSize()
    }

    /** 清理全部缓存,完成后刷新占用贴出结果. 重入直接丢弃. */
    fun clearCache() {
        // The busy flag is checked and then set synchronously before launching, so a second tap
        // while a clear is running starts no second job.
        if (_uiState.value.clearing) return
        _uiState.update { it.copy(clearing = true, toast = null) }
        viewModelScope.launch {
            val ok = cleaner.clear()
            // The size is re-read whether or not clearing succeeded, so a partial clear still
            // shows the real remaining size.
            val bytes = cleaner.totalBytes()
            _uiState.update {
                it.copy(
                    sizeBytes = bytes,
                    clearing = false,
                    toast = UiText.Local(
                        if (ok) R.string.settings_clear_cache_done
                        else R.string.settings_clear_cache_failed,
                    ),
                )
            }
        }
    }

    /** 消费一次提示. */
    fun onToastShown() = _uiState.update { it.copy(toast = null) }

    private fun refreshSize() {
        viewModelScope.launch {
            val bytes = cleaner.totalBytes()
            _uiState.update { it.copy(sizeBytes = bytes) }
        }
    }
}
