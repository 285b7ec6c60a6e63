/*
 * Shows a modal card with a centered title, a square placeholder box and a close button. Both the
 * close button and the dialog's own dismiss requests (back press or tapping outside) call
 * onDismiss. The card's width comes from its own padding rather than the platform dialog width,
 * and DimBehind sets how dark the window behind it becomes.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Passed to Window.setDimAmount, which takes values from 0 (no dimming) to 1 (fully dark).
 */
private const val SCRIM_ALPHA = 0.42f

@Composable
fun WeChatQrDialog(onDismiss: () -> Unit) {
    val colors = JiLiuTheme.colors
    // With the platform default width turned off, the card spans the window minus 34dp on each
    // side; on a 360dp-wide screen that gives a 292dp card.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // 弹窗外 42% 黑色遮罩
        DimBehind(SCRIM_ALPHA)
        // Padding before clip and background acts as an outer margin, and padding after them acts
        // as inner spacing: 292dp minus 22dp on each side leaves 248dp for the content.
        Column(
            modifier = Modifier
                .padding(horizontal = 34.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(colors.surface)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Full width plus centered text keeps the title centered even though the Column aligns
            // children to the start.
            Text(
                text = stringResource(R.string.feedback_qr_title),
                modifier = Modifier.fillMaxWidth(),
                color = colors.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // aspectRatio(1f) after fillMaxWidth makes the box square, for example 248dp by 248dp.
            Box(
                modifier = Modifier
                    .padding(top = 18.dp)
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.sunken),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.feedback_qr_placeholder),
                    color = colors.text3,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.9.sp,
                )
            }
            // The 44dp-tall full-width Box is the tap target, so taps around the short label also
            // dismiss the dialog.
            Box(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .height(44.dp)
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = stringResource(R.string.feedback_qr_close), color = colors.text2, fontSize = 14.sp)
            }
        }
    }
}

/** 给 Dialog 窗口应用遮罩透明度。 */
@Composable
private fun DimBehind(alpha: Float) {
    val view = LocalView.current
    // 取出 Dialog 所在的窗口，设置其背后遮罩的透明度。
    val window = (view.parent as? DialogWindowProvider)?.window
    // SideEffect runs after every successful composition, so the dim amount is reapplied on each
    // recomposition.
    SideEffect { window?.setDimAmount(alpha) }
}
