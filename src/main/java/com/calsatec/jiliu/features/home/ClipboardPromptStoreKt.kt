/*
 * Exposes a preferences DataStore stored under the name jiliu_clipboard as an extension property
 * on any Context.
 */
@file:JvmName("ClipboardPromptStoreKt")

package com.calsatec.jiliu.features.home

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.clipboardDataStore: DataStore<Preferences> by preferencesDataStore(name = "jiliu_clipboard")
