/*
 * Renders a full-screen empty/error-style state from a StateViewSpec, where every text comes from
 * a string resource id on the spec. StateViewContent draws the centered body and calls onAction
 * only from its optional button, while StateViewPage places that body inside
 * SecondaryPageScaffold, titled from spec.titleBar, with onBack passed through.
 */
package com.calsatec.jiliu.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** Centered state view: icon, title, description and an optional action button. */
@Composable
fun StateViewContent(
    spec: StateViewSpec,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme colors are read once here and reused for the title, the dimmer description and the
    // button's surface and border.
    val colors = JiLiuTheme.colors
    Box(
        modifier
            .fillMaxSize()
            .padding(horizontal = 44.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The Box centers the whole Column, including its 60dp bottom padding, so the visible
        // content sits about 30dp above the true center.
        Column(
            modifier = Modifier.padding(bottom = 60.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            StateViewIconImage(spec.icon)
            Spacer(Modifier.height(26.dp))
            Text(
                stringResource(spec.title),
                color = colors.text,
                fontSize = 16.5.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            // Line height is 13.5sp × 1.7 = 22.95sp, which spaces out wrapped lines of longer
            // descriptions.
            Text(
                stringResource(spec.desc),
                color = colors.text3,
                fontSize = 13.5.sp,
                textAlign = TextAlign.Center,
                lineHeight = 13.5.sp * 1.7f,
            )
            // With no actionLabel, neither the spacer nor the button is drawn, so this view never
            // calls onAction.
            if (spec.actionLabel != null) {
                Spacer(Modifier.height(26.dp))
                // The 21dp corner radius is half of the 42dp minimum height, which gives a pill
                // shape. Clipping comes before background and clickable so the fill and the touch
                // feedback stay inside the rounded outline.
                Box(
                    Modifier
                        .defaultMinSize(minHeight = 42.dp)
                        .clip(RoundedCornerShape(21.dp))
                        .background(colors.surface)
                        .border(1.dp, colors.borderStrong, RoundedCornerShape(21.dp))
                        .clickable(onClick = onAction)
                        .padding(horizontal = 34.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(spec.actionLabel),
                        color = colors.text,
                        fontSize = 14.5.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Wraps StateViewContent in the secondary page scaffold, whose title text is resolved from
 * spec.titleBar.
 */
@Composable
fun StateViewPage(
    spec: StateViewSpec,
    onBack: () -> Unit,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SecondaryPageScaffold(stringResource(spec.titleBar), onBack, modifier, PaddingValues(0.dp), false) {
        StateViewContent(spec, onAction)
    }
}
