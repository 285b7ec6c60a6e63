@file:JvmName("UiTextKt")

package com.calsatec.jiliu.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** 在 Compose 内把 [UiText] 解析成可展示的字符串。 */
@Composable
fun UiText.asString(): String = when (this) {
    is UiText.Backend -> message
    is UiText.Local -> stringResource(resId)
    is UiText.LocalArgs -> stringResource(resId, *args.toTypedArray())
}
