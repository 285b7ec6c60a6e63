/*
 * Renders the profile overview page inside a secondary scaffold with a title and back action,
 * showing a spinner, an error view with retry, or two cards of tappable profile rows. Data flows
 * down from ProfileUiState into ProfileRows, which turns each field into display text or null, and
 * ProfileRow, which shows null as an "unknown" placeholder. Taps flow back up through the
 * callbacks, which are passed through unchanged. Nothing is held between compositions.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsRowDivider
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Used only when rows are shown; the loading and error views get zero padding instead.
 */
private val ContentPadding = PaddingValues(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 40.dp)

@Composable
fun ProfileListScreen(
    state: ProfileUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpenNickname: () -> Unit,
    onOpenGender: () -> Unit,
    onOpenAge: () -> Unit,
    onOpenOccupations: () -> Unit,
) {
    // Loading and error states fill the page without padding or scrolling.
    val showState = state.loading || state.loadFailed
    // Turning scrolling off for the state views keeps their height bounded, which the fillMaxSize
    // centering in LoadingBlock relies on.
    SecondaryPageScaffold(
        title = stringResource(R.string.profile_title),
        onBack = onBack,
        contentPadding = if (showState) PaddingValues(0.dp) else ContentPadding,
        scrollable = !showState,
    ) {
        // Branch order matters: if loading and loadFailed are both true, the spinner wins.
        when {
            state.loading -> LoadingBlock()
            // loadFailedOffline only chooses which spec is shown; both specs send their action to
            // onRetry.
            state.loadFailed -> StateViewContent(
                spec = if (state.loadFailedOffline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                onAction = onRetry,
            )

            else -> ProfileRows(
                state = state,
                onOpenNickname = onOpenNickname,
                onOpenGender = onOpenGender,
                onOpenAge = onOpenAge,
                onOpenOccupations = onOpenOccupations,
            )
        }
    }
}

@Composable
private fun LoadingBlock() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = JiLiuTheme.colors.primary, strokeWidth = 2.dp)
    }
}

@Composable
private fun ProfileRows(
    state: ProfileUiState,
    onOpenNickname: () -> Unit,
    onOpenGender: () -> Unit,
    onOpenAge: () -> Unit,
    onOpenOccupations: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Read once here and used only to join the occupation labels.
    val valueSeparator = stringResource(R.string.profile_value_separator)

    Text(
        text = stringResource(R.string.profile_intro),
        modifier = Modifier.padding(start = 2.dp, end = 2.dp, bottom = 18.dp),
        color = colors.text3,
        fontSize = 13.sp,
        lineHeight = 23.4.sp,
    )

    SettingsCard {
        // A blank name such as "  " becomes null, so the row shows the unknown placeholder rather
        // than empty space.
        ProfileRow(
            label = stringResource(R.string.profile_row_nickname),
            value = state.displayName.takeIf { it.isNotBlank() },
            showDivider = true,
            onClick = onOpenNickname,
        )
        // A null gender shows the placeholder; otherwise the key is passed to labelOfKey with
        // genderOptions and its result is shown.
        ProfileRow(
            label = stringResource(R.string.profile_row_gender),
            value = state.gender?.let { labelOfKey(it, state.genderOptions) },
            showDivider = true,
            onClick = onOpenGender,
        )
        // No divider because this is the last row in the first card.
        ProfileRow(
            label = stringResource(R.string.profile_row_age),
            value = state.age?.let { stringResource(R.string.profile_value_age, it) },
            showDivider = false,
            onClick = onOpenAge,
        )
    }

    Spacer(Modifier.height(18.dp))

    SettingsCard {
        // For two occupation keys the labels are joined as "A<separator>B"; an empty list joins to
        // "", which takeIf turns into null and so shows the placeholder.
        ProfileRow(
            label = stringResource(R.string.profile_row_occupations),
            value = labelsOfKeys(state.occupations, state.workOptions)
                .joinToString(valueSeparator)
                .takeIf { it.isNotBlank() },
            showDivider = false,
            onClick = onOpenOccupations,
        )
    }
}

@Composable
private fun ProfileRow(
    label: String,
    value: String?,
    showDivider: Boolean,
    onClick: () -> Unit,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = Modifier.fillMaxWidth()) {
        // clickable comes before padding, so the touch area and ripple cover the padded 16dp edge
        // too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = label, color = colors.text, fontSize = 15.sp)
            // weight(1f) gives the value whatever width the label and chevron leave, so a long
            // value ellipsizes on one line instead of pushing the chevron off. The placeholder
            // uses the dimmer text3 color to set it apart from real values in text2.
            Text(
                text = value ?: stringResource(R.string.profile_value_unknown),
                modifier = Modifier.weight(1f),
                color = if (value == null) colors.text3 else colors.text2,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(text = "›", color = colors.text3, fontSize = 16.sp)
        }
        // The divider sits under the row inside the same column, so it spans the full width and is
        // not clickable.
        if (showDivider) SettingsRowDivider()
    }
}
