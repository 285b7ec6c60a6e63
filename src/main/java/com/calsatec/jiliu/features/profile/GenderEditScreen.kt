/*
 * Shows a gender picker inside the shared profile edit scaffold, driven only by the ProfileUiState
 * passed in. A tap reports the option key through onPick, and the highlight is read back from
 * genderDraft, so the screen keeps no selection state of its own. The content switches between a
 * spinner, a retry row and the option grid based on the loading flags.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.designsystem.OptionsRetryRow
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** 修改个人信息：单选性别，保存 */
@Composable
fun GenderEditScreen(
    state: ProfileUiState,
    onPick: (String) -> Unit,
    onSave: () -> Unit,
    onRetryOptions: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) {
    // Errors go to the scaffold with onErrorShown, so the caller can clear state.error once it has
    // been displayed.
    ProfileEditScaffold(
        title = stringResource(R.string.profile_gender_title),
        description = stringResource(R.string.profile_gender_desc),
        error = state.error,
        onErrorShown = onErrorShown,
        onBack = onBack,
        bottomBar = {
            ProfileSaveButton(
                enabled = state.genderDraft != null,
                loading = state.saving,
                onClick = onSave,
            )
        },
    ) {
        Spacer(Modifier.height(24.dp))
        // Branches are checked in order, so loading wins even after an earlier failure.
        when {
            state.optionsLoading -> Box(
                Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = JiLiuTheme.colors.primary, strokeWidth = 2.dp)
            }
            // The retry row needs both a failure and an empty list; if a reload fails while older
            // options remain, the grid keeps showing them.
            state.genderOptionsFailed && state.genderOptions.isEmpty() ->
                OptionsRetryRow(
                    errorText = stringResource(R.string.onboarding_options_error),
                    onRetry = onRetryOptions,
                )
            else -> GenderGrid(state.genderOptions, state.genderDraft, onPick)
        }
    }
}

/** 两列网格；末行只有一项时用空位补齐 */
@Composable
private fun GenderGrid(
    options: List<OptionOut>,
    selectedKey: String?,
    onPick: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // chunked(2) turns, say, three options into a row of two and a row of one.
        options.chunked(2).forEach { rowItems ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // A blank label falls back to the key as text; the click lambda is remembered per
                // option and onPick, so recomposition reuses it.
                rowItems.forEach { opt ->
                    GenderOption(
                        label = opt.label.ifBlank { opt.key },
                        selected = opt.key == selectedKey,
                        onClick = remember(onPick, opt) { { onPick(opt.key) } },
                    )
                }
                // The spacer takes the same weight as a tile, so a lone option keeps half the row
                // width instead of stretching.
                if (rowItems.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Draws one tile with an equal weighted share of its row; selection changes only the border and
 * text colors.
 */
@Composable
private fun RowScope.GenderOption(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    val shape = RoundedCornerShape(13.dp)
    // clip comes after background and border, so it limits the clickable ripple to the rounded
    // shape.
    Box(
        Modifier
            .weight(1f)
            .height(52.dp)
            .background(colors.surface, shape)
            .border(1.5.dp, if (selected) colors.primary else colors.border, shape)
            .clip(shape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) colors.primaryHover else colors.text2,
            fontSize = 15.sp,
            letterSpacing = 0.9.sp,
        )
    }
}
