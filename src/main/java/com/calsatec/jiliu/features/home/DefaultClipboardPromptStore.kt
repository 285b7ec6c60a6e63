package com.calsatec.jiliu.features.home

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** [ClipboardPromptStore] backed by a Preferences-DataStore holding the handled stamp. */
@Singleton
class DefaultClipboardPromptStore
    /**
     * The application context keeps this singleton from holding an Activity.
     */
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
    ) : ClipboardPromptStore {
        // Read errors fall back to null (treated as "not handled").
        override val handledStamp: Flow<Long?> =
            context.clipboardDataStore.data
                .map { it[KEY_HANDLED_STAMP] }
                .catch { emit(null) }

        // Overwrites the previous stamp; only one stamp is ever stored.
        override suspend fun markHandled(stamp: Long) {
            context.clipboardDataStore.edit { it[KEY_HANDLED_STAMP] = stamp }
        }

        // Renaming this key string leaves the stored stamp unread, so the current clipboard reads
        // as not handled.
        companion object {
            /** The last clipboard stamp the user already handled. */
            val KEY_HANDLED_STAMP = longPreferencesKey("handled_clipboard_stamp")
        }
    }
