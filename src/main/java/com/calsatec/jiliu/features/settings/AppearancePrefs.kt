package com.calsatec.jiliu.features.settings

/** Appearance settings: follow the system theme, or use an explicit dark mode choice. */
data class AppearancePrefs(
    val followSystem: Boolean = true,
    val darkMode: Boolean = false,
)
