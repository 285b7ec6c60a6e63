/*
 * Defines two full-width action buttons that share one height and one corner shape so they line up
 * when stacked. PrimaryButton is filled with a container color, which defaults to the theme
 * primary. While loading it shows a small spinner in place of its label and stops taking clicks.
 * SecondaryButton is outlined, with a fixed strong border and no loading state. Both read their
 * colors from JiLiuTheme during composition.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

private val ButtonHeight = 52.dp
private val ButtonShape = RoundedCornerShape(13.dp)

/**
 * Primary action button (main CTA).
 *
 * Full width, 52dp tall, 13dp corners, 15.5sp 500 text.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    containerColor: Color = JiLiuTheme.colors.primary,
) {
    val colors = JiLiuTheme.colors
    val progressColor = colors.onPrimary
    // Passing enabled && !loading means a loading button uses the disabled colors: container at
    // 40% alpha and content at 80%. The spinner is given onPrimary directly, so it is drawn fully
    // opaque.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(ButtonHeight),
        enabled = enabled && !loading,
        shape = ButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = colors.onPrimary,
            disabledContainerColor = containerColor.copy(alpha = 0.4f),
            disabledContentColor = colors.onPrimary.copy(alpha = 0.8f),
        ),
    ) {
        // The spinner replaces the text rather than sitting beside it, so the button keeps its
        // fixed 52dp height. The 20dp spinner fits inside that height.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = progressColor,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = text,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentColor: Color = JiLiuTheme.colors.text,
) {
    // Only contentColor is overridden here, so container and disabled colors come from the
    // Material outlined defaults. The border stays borderStrong even when the button is disabled.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(ButtonHeight),
        enabled = enabled,
        shape = ButtonShape,
        colors = ButtonDefaults.outlinedButtonColors(
            contentColor = contentColor,
        ),
        border = BorderStroke(1.dp, JiLiuTheme.colors.borderStrong),
    ) {
        Text(
            text = text,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
