/*
 * Drives Material's color scheme and the app's own color tokens from one darkTheme flag, and
 * exposes the tokens through a static composition local that the JiLiuTheme object reads.
 */
package com.calsatec.jiliu.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

/** 当前配色;不在 [JiLiuTheme] 里时取亮色。 */
val LocalJiLiuColors = staticCompositionLocalOf { LightJiLiuColors }

/** 应用根主题:按 [darkTheme] 提供亮/暗配色,Material 组件随之切换。 */
@Composable
fun JiLiuTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // Material components get the library's default light or dark scheme, which is built
    // separately from the JiLiuColors values.
    MaterialTheme(colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme()) {
        // Because the local is static, a darkTheme flip recomposes the whole content subtree.
        CompositionLocalProvider(
            LocalJiLiuColors provides if (darkTheme) DarkJiLiuColors else LightJiLiuColors,
            content = content,
        )
    }
}

/** Accessor for the currently-provided tokens. */
object JiLiuTheme {
    val colors: JiLiuColors
        @Composable @ReadOnlyComposable get() = LocalJiLiuColors.current
}
