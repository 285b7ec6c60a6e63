@file:JvmName("TokenStoreKt")

package com.calsatec.jiliu.networking

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** 会话 DataStore,文件名 jiliu_session。 */
internal val Context.tokenDataStore by preferencesDataStore(name = "jiliu_session")
