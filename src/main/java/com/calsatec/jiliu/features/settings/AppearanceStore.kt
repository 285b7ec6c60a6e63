/*
 * Persists the two appearance flags in the shared settings DataStore and exposes them as a
 * StateFlow started eagerly in the app scope. The prefs flow maps each stored snapshot to
 * AppearancePrefs and stays null until the first read arrives. The save method writes both keys,
 * and DataStore then emits the new snapshot so prefs updates.
 */
package com.calsatec.jiliu.features.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * 主题偏好的 DataStore 持久化端口：把「跟随系统」「深色模式」持久化，并 eager 缓存当前值。
 */
@Singleton
class AppearanceStore @Inject constructor(
    @ApplicationContext private val context: Context,
    appScope: CoroutineScope,
) {
    /** 当前外观偏好，eager 缓存；首次读取完成前为 null，读取出错时回落为默认值。 */
    val prefs: StateFlow<AppearancePrefs?> = context.settingsDataStore.data
        .map { p ->
            AppearancePrefs(
                followSystem = p[KEY_FOLLOW_SYSTEM] ?: true,
                darkMode = p[KEY_DARK_MODE] ?: false,
            )
        }
        .catch { emit(AppearancePrefs()) }
        .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Both flags are written inside one edit transaction, so a reader never sees one changed
     * without the other.
     */
    suspend fun save(value: AppearancePrefs) {
        context.settingsDataStore.edit {
            it[KEY_FOLLOW_SYSTEM] = value.followSystem
            it[KEY_DARK_MODE] = value.darkMode
        }
    }

    companion object {
        private val KEY_FOLLOW_SYSTEM = booleanPreferencesKey("follow_system")
        private val KEY_DARK_MODE = booleanPreferencesKey("dark_mode")
    }
}
