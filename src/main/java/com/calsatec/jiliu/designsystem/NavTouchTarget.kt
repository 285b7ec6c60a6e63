/*
 * Draws an invisible, ripple-free 48dp tap area for navigation buttons, anchored in a zero-size
 * box and labelled for accessibility.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 导航按钮的点击层：不改变布局尺寸。 */
private val TouchSize: Dp = 48.dp
/**
 * Fixed 2dp downward nudge applied on every call; only the horizontal shift is a parameter.
 */
private val TouchShift: Dp = 2.dp

/**
 * Passing an interaction source lets a caller observe presses; the default is remembered across
 * recompositions.
 */
@Composable
fun NavTouchTarget(
    onClick: () -> Unit,
    contentDescription: String,
    shiftX: Dp = 0.dp,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    Box(Modifier.size(0.dp)) {
        // requiredSize ignores the 0dp constraint from the parent, so the 48dp area overflows it
        // rather than growing the layout.
        Box(
            Modifier
                .offset(x = shiftX, y = TouchShift)
                .requiredSize(TouchSize)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                )
                .semantics { this.contentDescription = contentDescription },
        )
    }
}
