/*
 * Shows a short text message in a dark rounded pill that dismisses itself, either as a full-size
 * overlay anchored near the screen bottom or placed in place by its caller. Both entry points
 * share the same timing: when a non-null message arrives they wait two seconds and then call
 * onDismiss, which is expected to clear the message.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Near-black at 88% opacity, so content behind the pill stays faintly visible.
 */
private val ToastBackground = Color(0xFF141615).copy(alpha = 0.88f)
private val ToastBottomPadding = 96.dp
private const val TOAST_DURATION_MILLIS = 2000L

/**
 * Screen-bottom toast overlay. Fills the available space and shows the
 * message at the bottom center; dismisses itself after a short delay.
 */
@Composable
fun JiLiuToast(
    message: String?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on message, so a new message restarts the two-second wait and cancels the pending
    // dismissal; repeating identical text without passing through null does not restart it.
    LaunchedEffect(message) {
        if (message == null) return@LaunchedEffect
        delay(TOAST_DURATION_MILLIS)
        onDismiss()
    }
    if (message == null) return
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Lifts the pill 96 dp above the overlay's bottom edge.
        ToastPill(message, Modifier.padding(bottom = ToastBottomPadding))
    }
}

/**
 * Toast shown in place, without the full-size overlay, for use inside
 * sheet content; dismisses itself after a short delay.
 */
@Composable
fun SheetToast(
    message: String?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    LaunchedEffect(message) {
        if (message == null) return@LaunchedEffect
        delay(TOAST_DURATION_MILLIS)
        onDismiss()
    }
    if (message == null) return
    // The caller's modifier goes straight to the pill, so the surrounding sheet layout decides
    // where it sits.
    ToastPill(message, modifier)
}

@Composable
private fun ToastPill(message: String, modifier: Modifier = Modifier) {
    // Clip comes before background and padding, so the fill takes the rounded shape and covers the
    // padded area.
    Text(
        text = message,
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(ToastBackground)
            .padding(horizontal = 20.dp, vertical = 11.dp),
        color = Color.White,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
    )
}
