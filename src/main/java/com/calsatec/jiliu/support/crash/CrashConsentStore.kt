/*
 * Stores one privacy-consent flag in a preferences DataStore and reads it back through suspend
 * calls. Read errors resolve to false and write errors are only logged, so neither call throws to
 * its caller.
 */
package com.calsatec.jiliu.support.crash

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private const val TAG = "CrashReport"

/**
 * 隐私同意落盘:用 DataStore 写一个"用户确认过同意了"的标记。
 */
@Singleton
class CrashConsentStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * 已经同意过吗?读盘失败就算「没同意」,
     * 绝不因为脏盘把崩溃统计偷偷开了。
     */
    suspend fun isConsented(): Boolean = context.privacyDataStore.data
        .map { preferences -> preferences[KEY_CONSENTED] == true }
        .catch { t ->
            JiLiuLog.w(TAG, "读隐私同意标记失败,降级按「没同意」处理,这次不开崩溃统计", t)
            // A missing key also yields false through the == true check, so the flag is off until
            // it has been written successfully.
            emit(false)
        }
        .first()

    suspend fun markConsented() {
        // If this write fails, the flag stays unwritten and the next isConsented call returns
        // false again.
        try {
            context.privacyDataStore.edit { preferences ->
                preferences[KEY_CONSENTED] = true
            }
        } catch (t: Throwable) {
            JiLiuLog.w(TAG, "写隐私同意标记失败,降级去向:这次照常开,下次冷启动会再问一遍磁盘", t)
        }
    }

    companion object {
        /**
         * The stored data is keyed by this name. Renaming it would make earlier consents read as
         * absent.
         */
        private val KEY_CONSENTED = booleanPreferencesKey("privacy_consented")
    }
}

/** 放文件级顶层,保证整个进程只有一份 DataStore。 */
private val Context.privacyDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "jiliu_privacy",
)
