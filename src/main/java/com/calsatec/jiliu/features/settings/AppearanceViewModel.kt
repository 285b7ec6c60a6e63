/*
 * Passes the store's preferences through to the UI. Each toggle becomes a transformed copy of the
 * currently loaded preferences, which is saved from viewModelScope.
 */
package com.calsatec.jiliu.features.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 外观设置：持久化「跟随系统」与「深色模式」。
 */
@HiltViewModel
class AppearanceViewModel @Inject constructor(
    private val store: AppearanceStore,
) : ViewModel() {

    val prefs: StateFlow<AppearancePrefs?> = store.prefs

    /** 切换「跟随系统」，深色模式同时取传入的系统外观。 */
    fun setFollowSystem(follow: Boolean, systemDark: Boolean) = save {
        it.withFollowSystem(follow, systemDark)
    }

    /** 手动切换深色模式。 */
    fun setDarkMode(dark: Boolean) = save { it.withDarkMode(dark) }

    private fun save(block: (AppearancePrefs) -> AppearancePrefs) {
        // A toggle made before the first read completes is dropped, because there is no loaded
        // value to transform.
        val current = store.prefs.value ?: return
        viewModelScope.launch { store.save(block(current)) }
    }
}
