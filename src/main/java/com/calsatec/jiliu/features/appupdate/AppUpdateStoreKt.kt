/*
 * Declares the app_update Preferences DataStore on Context.
 */
@file:JvmName("AppUpdateStoreKt")

package com.calsatec.jiliu.features.appupdate

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this file name. A second active store on the
 * same file would conflict.
 */
internal val Context.appUpdateDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_update")
