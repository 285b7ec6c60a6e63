package com.calsatec.jiliu.features.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Segments whose index is below step use the primary color: step 1 fills the first, step 2 fills
 * both, and 0 fills none.
 */
@Composable
fun OnboardingProgress(step: Int) {
    val colors = JiLiuTheme.colors
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The segment count is fixed at two and must change if onboarding gains steps.
        repeat(2) { index ->
            Box(
                Modifier
                    .width(26.dp)
                    .height(4.dp)
                    .background(
                        if (index < step) colors.primary else colors.border,
                        RoundedCornerShape(2.dp),
                    ),
            )
        }
    }
}
