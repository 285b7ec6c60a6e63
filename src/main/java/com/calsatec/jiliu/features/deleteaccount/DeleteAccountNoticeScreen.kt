/*
 * Renders the notice step of account deletion: a scrollable card of notice paragraphs and two
 * numbered term lists above a fixed footer with an agreement row and a next button. Data comes
 * only from DeleteAccountUiState, read as agreed and canGoNext, and user actions go out only
 * through the callbacks. The screen keeps no deletion state itself, so the caller must pass an
 * updated state back after onAgreedChange before the checkbox shows the new value.
 */
package com.calsatec.jiliu.features.deleteaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.CircleCheckbox
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

@Composable
fun DeleteAccountNoticeScreen(
    state: DeleteAccountUiState,
    onAgreedChange: (Boolean) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scaffold padding is zero because each child column sets its own side and bottom padding.
    SecondaryPageScaffold(
        title = stringResource(R.string.delete_account_title),
        onBack = onBack,
        modifier = modifier,
        contentPadding = PaddingValues(0.dp),
        false,
    ) {
        // Weight 1f gives this column the height the footer leaves over, so a long notice scrolls
        // while the agree row and button stay visible.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, top = 4.dp, end = 18.dp, bottom = 10.dp),
        ) {
            NoticeCard()
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, end = 18.dp, bottom = 30.dp),
        ) {
            AgreeRow(agreed = state.agreed, onAgreedChange = onAgreedChange)
            // Enablement follows canGoNext rather than agreed, so whatever rule the state uses
            // decides when the button works.
            PrimaryButton(
                text = stringResource(R.string.delete_account_next),
                enabled = state.canGoNext,
                onClick = onNext,
            )
        }
    }
}

@Composable
private fun NoticeCard() {
    val colors = JiLiuTheme.colors
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surface, shape)
            .border(1.dp, colors.border, shape)
            .padding(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 20.dp),
    ) {
        Text(
            text = stringResource(R.string.delete_account_notice_title),
            color = colors.text,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The first paragraph sits 12dp below the title and the others 14dp below the previous
        // one, so index 0 gets 12dp and indexes 1 and 2 get 14dp.
        listOf(
            R.string.delete_account_notice_thanks,
            R.string.delete_account_notice_read,
            R.string.delete_account_notice_permanent,
        ).forEachIndexed { index, textRes ->
            Text(
                text = stringResource(textRes),
                color = colors.text2,
                fontSize = TermFontSize,
                lineHeight = TermLineHeight,
                modifier = Modifier.padding(top = if (index == 0) 12.dp else 14.dp),
            )
        }
        // Terms come from a string array resource, so how many lines show depends only on that
        // array; an empty array draws nothing here.
        NumberedTerms(
            terms = stringArrayResource(R.array.delete_account_terms_deleted).toList(),
            modifier = Modifier.padding(top = 4.dp),
        )
        Text(
            text = stringResource(R.string.delete_account_notice_check),
            color = colors.text2,
            fontSize = TermFontSize,
            lineHeight = TermLineHeight,
            modifier = Modifier.padding(top = 14.dp),
        )
        NumberedTerms(
            terms = stringArrayResource(R.array.delete_account_terms_check).toList(),
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

@Composable
private fun NumberedTerms(terms: List<String>, modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    Column(modifier = modifier) {
        // Numbers start at one, so index 0 shows "1." and index 2 shows "3.". The number and the
        // term are separate Texts in a Row, so wrapped lines of a term stay beside the number
        // instead of under it.
        terms.forEachIndexed { index, term ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "${index + 1}.",
                    color = colors.dangerText,
                    fontSize = TermFontSize,
                    lineHeight = TermLineHeight,
                )
                Text(
                    text = term,
                    color = colors.dangerText,
                    fontSize = TermFontSize,
                    lineHeight = TermLineHeight,
                )
            }
        }
    }
}

@Composable
private fun AgreeRow(agreed: Boolean, onAgreedChange: (Boolean) -> Unit) {
    val colors = JiLiuTheme.colors
    // Remembered so the same interaction source is kept across recompositions; with the indication
    // set to null below, the row shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // A click reports the inverse of the current value, e.g. agreed false sends true; the row
    // itself does not change until the caller recomposes it with new state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onAgreedChange(!agreed) },
            )
            .padding(top = 8.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp, androidx.compose.ui.Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The whole row handles the click, so the checkbox gets no handler of its own.
        CircleCheckbox(agreed, null)
        Text(
            text = stringResource(R.string.delete_account_agree),
            color = colors.text2,
            fontSize = TermFontSize,
        )
    }
}

/**
 * Shared by the paragraphs, numbered terms and agree text so they match; the agree text uses the
 * size but not the line height.
 */
private val TermFontSize = 13.sp
private val TermLineHeight = 24.05.sp
