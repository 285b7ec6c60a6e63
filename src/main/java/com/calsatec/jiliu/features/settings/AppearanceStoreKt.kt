/*
 * Declares the settings DataStore on Context and pure helpers that derive new preferences for each
 * toggle. The resolver returns systemDark when prefs are null or follow the system: with null and
 * true it returns true.
 */
@file:JvmName("AppearanceStoreKt")

package com.calsatec.jiliu.features.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this file name, so every Context reads the same
 * store.
 */
internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "jiliu_settings")

/** 「跟随系统」切换：写入跟随标志，并把深色模式设为传入的系统当前值。 */
fun AppearancePrefs.withFollowSystem(follow: Boolean, systemDark: Boolean): AppearancePrefs =
    copy(followSystem = follow, darkMode = systemDark)

/** 「深色模式」手动切换：只写入手动值，跟随系统标志不变。 */
fun AppearancePrefs.withDarkMode(dark: Boolean): AppearancePrefs =
    copy(darkMode = dark)

/** 解析实际使用的深色主题：偏好未加载或跟随系统时取系统值，否则取手动值。 */
fun AppearancePrefs?.resolveDarkTheme(systemDark: Boolean): Boolean =
    if (this != null && !followSystem) darkMode else systemDark
