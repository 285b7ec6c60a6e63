/*
 * Lays out the search page and links its inputs to SearchViewModel: typing goes to onQueryChange,
 * the keyboard's search action hides the keyboard and calls onSearchNow, the tab row switches
 * tabs, and SearchResults forwards load-more and retry. Everything shown comes from the one
 * uiState the view model exposes. Two effects run on entry: the first moves focus to the field,
 * and the second reacts to a deletedOutputId passed back by navigation.
 */
package com.calsatec.jiliu.features.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.home.HomeTabRow

/**
 * 搜索页：顶栏 + 搜索框 + 与首页相同的三个 Tab，下方是 [SearchResults]。
 * [deletedOutputId] 非空表示从输出详情删完回来，静默重搜输出 Tab 后交给 [onDeletedOutputIdConsumed] 清掉。
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpenRecord: (String) -> Unit,
    onOpenKnowledgeBase: (String) -> Unit,
    onOpenOutput: (String) -> Unit,
    deletedOutputId: String?,
    onDeletedOutputIdConsumed: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so updates stop reaching the screen while it is below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val colors = JiLiuTheme.colors
    val keyboard = LocalSoftwareKeyboardController.current
    // Remembered so the same requester stays attached to the field across recompositions; the
    // focus effect runs after composition, when the modifier is already in place.
    val focusRequester = remember { FocusRequester() }

    // 进页即聚焦搜索框。
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Keyed on the id, so it runs again only when the value changes; when the value changes back
    // to null, the null check turns that rerun into a no-op.
    LaunchedEffect(deletedOutputId) {
        // The id itself is not needed; any deletion refreshes the Outputs tab once.
        if (deletedOutputId != null) {
            viewModel.onOutputDeleted()
            // The id is cleared only after onOutputDeleted, so the refresh is not repeated when
            // the screen comes back into composition holding the same id.
            onDeletedOutputIdConsumed()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding(),
    ) {
        SecondaryTopBar(title = stringResource(R.string.home_search), onBack = onBack)
        // The hint and the field sit stacked in the same rounded 42 dp box and are both aligned to
        // the start, so the hint lines up where typing begins.
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.sunken)
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The hint sits behind the field and disappears once anything is typed.
            if (state.query.isEmpty()) {
                Text(text = stringResource(R.string.home_search), color = colors.text3, fontSize = 15.sp)
            }
            // The text comes from state.query rather than from local state, so the view model
            // holds the single source of truth for the query.
            BasicTextField(
                value = state.query,
                onValueChange = viewModel::onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                singleLine = true,
                textStyle = TextStyle(color = colors.text, fontSize = 15.sp),
                cursorBrush = SolidColor(colors.primary),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        keyboard?.hide()
                        viewModel.onSearchNow()
                    },
                ),
            )
        }
        // Uses the same tab row as the home screen, with the selection held in the search state.
        HomeTabRow(selected = state.selectedTab, onSelect = viewModel::onSelectTab)
        // weight(1f) lets the results take all the height left below the top bar, the search box
        // and the tabs.
        SearchResults(
            state = state,
            onOpenRecord = onOpenRecord,
            onOpenKnowledgeBase = onOpenKnowledgeBase,
            onOpenOutput = onOpenOutput,
            onLoadMore = viewModel::onLoadMore,
            onRetry = viewModel::onRetry,
            modifier = Modifier.weight(1f),
        )
    }
}
