/*
 * Stores app-update state in a Preferences DataStore: when the update dialog was last shown and
 * for which version, a pending install's from and to version codes, a JSON-encoded queue of unsent
 * events, a device ID created on first use, and a fake mode string. Every getter reads through
 * prefs(), which turns a failed read into empty preferences, so callers get the "nothing stored"
 * value instead of an exception. Each write runs inside a single DataStore edit. The event queue
 * is decoded, transformed and re-encoded within one edit, so the read and the write back happen in
 * the same transaction.
 */
package com.calsatec.jiliu.features.appupdate

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * 检查更新的本地存储:记录弹窗展示、待安装的版本、未发出的事件队列、设备标识和模拟模式。
 *
 * 读存档失败或事件队列解析失败时,一律当作什么都没存过,只记日志,不抛出。
 */
@Singleton
class DataStoreAppUpdateStore @Inject constructor(
    @ApplicationContext private val context: Context,
) : AppUpdateStore {

    /**
     * This getter resolves the DataStore from the context on each access instead of holding it in
     * a field.
     */
    private val store: DataStore<Preferences> get() = context.appUpdateDataStore

    /** 事件队列的序列化器,写入和解析共用 */
    private val eventsSerializer = ListSerializer(PendingEvent.serializer())

    /** 检查更新模拟模式;未设置或读取失败时为 "off" */
    override fun getFakeMode(): Flow<String?> =
        store.data.map { it[KEY_FAKE_MODE] ?: "off" }.catch { emit("off") }

    /** 读取当前存档;读取失败时当作空存档 */
    private suspend fun prefs(): Preferences = store.data
        .catch {
            // catch only handles exceptions from upstream. The empty preferences it emits become
            // the single value that first() returns.
            JiLiuLog.w(TAG, "读检查更新本地数据失败,降级去向:当作什么都没存过", it)
            emit(emptyPreferences())
        }
        .first()

    /**
     * The fast path returns an existing ID without opening an edit. If none exists, the edit
     * checks again, so two callers that both miss on the first read end up with whichever UUID was
     * written first.
     */
    override suspend fun deviceId(): String {
        prefs()[KEY_DEVICE_ID]?.let { return it }
        var out = ""
        // 在编辑事务里再查一次,并发时沿用已写入的编号;日志只打前八位
        store.edit { p ->
            val existing = p[KEY_DEVICE_ID]
            out = if (existing != null) {
                existing
            } else {
                val fresh = UUID.randomUUID().toString()
                p[KEY_DEVICE_ID] = fresh
                fresh
            }
        }
        JiLiuLog.i(TAG, "设备标识就绪 device_id=${out.take(8)}…")
        return out
    }

    override suspend fun lastShown(): ShownRecord {
        val p = prefs()
        return ShownRecord(p[KEY_LAST_SHOWN_AT], p[KEY_LAST_SHOWN_VERSION])
    }

    override suspend fun recordShown(at: Long, versionCode: Int) {
        store.edit {
            it[KEY_LAST_SHOWN_AT] = at
            it[KEY_LAST_SHOWN_VERSION] = versionCode
        }
    }

    override suspend fun pendingInstall(): PendingInstall? {
        val p = prefs()
        // Both codes must be present. If either key is missing, no pending install is reported:
        // for example, from=12 with no to value returns null.
        val from = p[KEY_PENDING_FROM] ?: return null
        val to = p[KEY_PENDING_TO] ?: return null
        return PendingInstall(from, to)
    }

    override suspend fun savePendingInstall(value: PendingInstall?) {
        // Passing null does the same as clearPendingInstall, removing both keys.
        if (value == null) {
            clearPendingInstall()
            return
        }
        store.edit {
            it[KEY_PENDING_FROM] = value.fromVersionCode
            it[KEY_PENDING_TO] = value.toVersionCode
        }
    }

    override suspend fun clearPendingInstall() {
        store.edit {
            it.remove(KEY_PENDING_FROM)
            it.remove(KEY_PENDING_TO)
        }
    }

    override suspend fun pendingEvents(): List<PendingEvent> =
        decodeEvents(prefs()[KEY_PENDING_EVENTS])

    /** 在同一次编辑事务里读出整个队列,转换后整体写回 */
    override suspend fun updatePendingEvents(transform: (List<PendingEvent>) -> List<PendingEvent>) {
        // decodeEvents returns an empty list when the stored JSON cannot be parsed. In that case
        // the transform starts from empty, and the write replaces the corrupt data.
        store.edit { p ->
            val current = decodeEvents(p[KEY_PENDING_EVENTS])
            val next = transform(current)
            p[KEY_PENDING_EVENTS] = EventJson.encodeToString(eventsSerializer, next)
        }
    }

    override suspend fun setFakeMode(mode: String?) {
        store.edit {
            // Removing the key makes getFakeMode report "off" again.
            if (mode == null) {
                it.remove(KEY_FAKE_MODE)
            } else {
                it[KEY_FAKE_MODE] = mode
            }
        }
        JiLiuLog.i(TAG, "检查更新模拟切成 $mode")
    }

    /** 队列 JSON 解析:空串/解析失败一律落空列表,不把脏数据甩给检查更新 */
    private fun decodeEvents(raw: String?): List<PendingEvent> {
        // A parse failure throws away the whole queue; no individual entries are kept.
        if (raw.isNullOrEmpty()) return emptyList()
        return runCatching { EventJson.decodeFromString(eventsSerializer, raw) }
            .onFailure { JiLiuLog.w(TAG, "事件队列解析失败,降级去向:丢掉整个队列", it) }
            .getOrDefault(emptyList())
    }

    /**
     * EventJson ignores unknown keys, so stored entries that carry extra fields still decode.
     */
    private companion object {
        const val TAG = "AppUpdate"

        // 队列解析用的 JSON:忽略未知字段
        val EventJson = Json { ignoreUnknownKeys = true }

        // DataStore key:键名就是存档里的名字,改名会丢掉已有数据
        val KEY_DEVICE_ID = stringPreferencesKey("device_id")
        val KEY_LAST_SHOWN_AT = longPreferencesKey("last_shown_at")
        val KEY_LAST_SHOWN_VERSION = intPreferencesKey("last_shown_version")
        /**
         * pendingInstall reads this key and the next one as a pair.
         */
        val KEY_PENDING_FROM = intPreferencesKey("pending_install_from")
        val KEY_PENDING_TO = intPreferencesKey("pending_install_to")
        val KEY_PENDING_EVENTS = stringPreferencesKey("pending_events")
        val KEY_FAKE_MODE = stringPreferencesKey("fake_mode")
    }
}
