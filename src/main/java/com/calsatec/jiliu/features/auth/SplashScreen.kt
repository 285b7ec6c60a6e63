/*
 * Shows a circular logo centered on the theme background and, after the dwell, calls whichever
 * onFinished was passed most recently.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import kotlinx.coroutines.delay

/** 启动页停留时长。 */
private const val SPLASH_DWELL_MILLIS = 800L

/**
 * 启动页：居中 Logo，停留 [SPLASH_DWELL_MILLIS] 后调一次 [onFinished]，
 * 真正的去向（首页或登录）由调用方决定。
 */
@Composable
fun SplashScreen(onFinished: () -> Unit) {
    // The latest callback is read after the dwell, so a recomposition with a new lambda does not
    // restart the wait.
    val currentOnFinished = rememberUpdatedState(onFinished)
    // Keyed on Unit, the effect starts once when the screen enters composition and is cancelled if
    // the screen leaves first, in which case onFinished is not called.
    LaunchedEffect(Unit) {
        delay(SPLASH_DWELL_MILLIS)
        currentOnFinished.value()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(JiLiuTheme.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription makes accessibility services skip the logo.
        Image(
            painter = painterResource(R.drawable.logo_green),
            contentDescription = null,
            modifier = Modifier.size(84.dp).clip(CircleShape),
        )
    }
}
