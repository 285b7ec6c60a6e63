/*
 * Draws a custom on/off switch: a rounded track that fades between the primary and border colours,
 * and a white knob that slides between its ends. The caller holds checked; taps only report the
 * new value through onCheckedChange.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun JiLiuSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = JiLiuTheme.colors
    val interactionSource = remember { MutableInteractionSource() }
    // The bias goes from -1 (left) to 1 (right) inside the padded track: 48 dp minus 2×2 dp
    // padding leaves 44 dp, so the 24 dp knob travels 20 dp.
    val knobOffset by animateFloatAsState(
        targetValue = if (checked) 1f else -1f,
        animationSpec = tween(durationMillis = SwitchAnimationMillis),
        label = "switchKnobBias",
    )
    val trackColor by animateColorAsState(
        targetValue = if (checked) colors.primary else colors.border,
        animationSpec = tween(durationMillis = SwitchAnimationMillis),
        label = "switchTrackColor",
    )
    val alignmentBias = BiasAlignment(horizontalBias = knobOffset, verticalBias = 0f)

    // Order matters here: clip comes before background to round the track, and toggleable comes
    // before padding so all 48×28 dp are tappable. When disabled, the switch fades to 45% alpha
    // and ignores taps.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.45f)
            .size(width = 48.dp, height = 28.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(trackColor)
            .toggleable(
                value = checked,
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            )
            .padding(2.dp),
        contentAlignment = alignmentBias,
    ) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .shadow(elevation = 2.dp, shape = CircleShape)
                .background(KnobColor, CircleShape),
        )
    }
}

private val KnobColor = Color.White
/**
 * Both animations use this duration, so the knob and the track colour finish at the same moment.
 */
private const val SwitchAnimationMillis = 180
