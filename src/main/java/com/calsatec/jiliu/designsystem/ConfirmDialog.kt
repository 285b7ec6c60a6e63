/*
 * Shows a modal confirmation dialog: a centered title, a description, and a row of two equal-width
 * buttons, cancel on the left and confirm on the right. The cancel button and the dialog's dismiss
 * request both call onDismiss, and only the confirm button calls onConfirm. The loading flag is
 * passed to ConfirmButton, which disables itself and replaces its label with a spinner.
 * DialogDimBehind sets the backdrop dim through the dialog's platform window.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
 * Shared by both buttons so the pair has one height and one corner radius.
 */
private val DialogButtonHeight = 46.dp
private val DialogButtonShape = RoundedCornerShape(11.dp)

/**
 * The cancelText and confirmContainerColor defaults are read during composition, from string
 * resources and the current theme. Confirm is tinted with the danger color unless a caller passes
 * another one.
 */
@Composable
fun ConfirmDialog(
    title: String,
    description: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    cancelText: String = stringResource(R.string.common_cancel),
    confirmContainerColor: Color = JiLiuTheme.colors.danger,
    loading: Boolean = false,
) {
    val colors = JiLiuTheme.colors

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Called inside the dialog content so that LocalView is the dialog's own view, whose
        // parent holds the window to dim.
        DialogDimBehind(alpha = 0.42f)

        // Modifier order matters: the first padding keeps the card 40dp from each screen edge,
        // clip and background then paint the rounded card, and the last padding insets the content
        // within it.
        Column(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(colors.surface)
                .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                color = colors.text,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )

            // Unlike the title, the description has no fill or center alignment, so it stays
            // start-aligned under the centered title.
            Text(
                text = description,
                modifier = Modifier.padding(top = 14.dp),
                color = colors.text2,
                fontSize = 13.sp,
                lineHeight = 23.4.sp,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons use weight(1f), so after the 12dp gap each one takes half of the
                // row's remaining width.
                CancelButton(
                    text = cancelText,
                    onClick = onDismiss,
                )
                ConfirmButton(
                    text = confirmText,
                    onClick = onConfirm,
                    containerColor = confirmContainerColor,
                    loading = loading,
                )
            }
        }
    }
}

@Composable
private fun RowScope.CancelButton(
    text: String,
    onClick: () -> Unit,
) {
    val colors = JiLiuTheme.colors

    // weight is only available because this function is an extension on RowScope, so it can only
    // be called inside a Row.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(DialogButtonHeight),
        shape = DialogButtonShape,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = colors.surface,
            contentColor = colors.text,
        ),
        border = BorderStroke(1.dp, colors.borderStrong),
        contentPadding = PaddingValues(horizontal = 8.dp),
    ) {
        Text(
            text = text,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}

@Composable
private fun RowScope.ConfirmButton(
    text: String,
    onClick: () -> Unit,
    containerColor: Color,
    loading: Boolean,
) {
    // While loading, enabled is false, so repeat taps do nothing. The disabled colors equal the
    // enabled ones, so the button does not fade.
    Button(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(DialogButtonHeight),
        enabled = !loading,
        shape = DialogButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = Color.White,
            disabledContainerColor = containerColor,
            disabledContentColor = Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 8.dp),
    ) {
        // The 18dp spinner fits inside the 46dp button height, so the button does not resize when
        // loading toggles.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = text,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
    }
}

/**
 * Dialog 窗口自带一个黑色半透明遮罩，Compose 的 `DialogProperties` 并不暴露
 * 它的强度。这里通过拿到 Dialog 的 `Window` 直接把 dim 强度设为给定的值。
 */
@Composable
internal fun DialogDimBehind(alpha: Float) {
    val view = LocalView.current
    // This is a safe cast: if the parent is not a DialogWindowProvider, window is null and the dim
    // is left unchanged.
    val window = (view.parent as? DialogWindowProvider)?.window
    // SideEffect runs after every successful composition, so the dim amount is applied again on
    // each recomposition of this call.
    SideEffect {
        window?.setDimAmount(alpha)
    }
}
