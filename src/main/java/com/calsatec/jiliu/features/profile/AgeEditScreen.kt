/*
 * Shows a scrolling wheel of ages from PROFILE_MIN_AGE to PROFILE_MAX_AGE and reports whichever
 * age sits in the middle row. The middle row is derived from the list's scroll position. Each
 * change to it is passed to onPick, so the caller's state follows the wheel while the user
 * scrolls. Spacer rows above and below the ages let every age reach the middle. The save button
 * only calls onSave and leaves saving to the caller.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import kotlinx.coroutines.launch

/**
 * 年龄编辑器：滚轮选择。
 */
@Composable
fun AgeEditScreen(
    state: ProfileUiState,
    onPick: (Int) -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onErrorShown: () -> Unit,
) {
    val ages = remember { (PROFILE_MIN_AGE..PROFILE_MAX_AGE).toList() }
    // The same number of spacers sits above the ages as there are rows above the middle row. So
    // the index of the top item equals the index of the age in the middle, and starting at
    // ageStart minus the minimum centres the current age.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = (state.ageStart - PROFILE_MIN_AGE).coerceAtLeast(0),
    )
    val scope = rememberCoroutineScope()
    // The row height is converted to pixels so it can be compared with
    // firstVisibleItemScrollOffset, which is measured in pixels.
    val rowPx = with(LocalDensity.current) { AgeRowHeight.toPx() }

    // 居中行：首个可见项滚出超过半行时取下一项。
    val centerIndex by remember {
        derivedStateOf {
            // Example: with 132px rows and an offset of 70px (more than 66), a top index of 5
            // gives a middle index of 6. coerceIn keeps the result inside ages while the trailing
            // spacers are at the top.
            val addRows = if (listState.firstVisibleItemScrollOffset > rowPx / 2f) 1 else 0
            (listState.firstVisibleItemIndex + addRows).coerceIn(ages.indices)
        }
    }

    // This is keyed on centerIndex, so it runs on first composition and again each time a
    // different age becomes centred.
    LaunchedEffect(centerIndex) { onPick(ages[centerIndex]) }

    ProfileEditScaffold(
        title = stringResource(R.string.profile_age_title),
        description = stringResource(R.string.profile_age_desc),
        error = state.error,
        onErrorShown = onErrorShown,
        onBack = onBack,
        false,
        bottomBar = {
            ProfileSaveButton(enabled = true, loading = state.saving, onClick = onSave)
        },
    ) {
        Spacer(Modifier.height(20.dp))
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // The number of rows comes from the height the parent allows, so the wheel grows or
            // shrinks to fit.
            val rows = visibleRowsIn(maxHeight)
            val pad = rows / 2
            // Snapping lines a row up with the middle after a fling, so the highlighted age is not
            // left between rows.
            val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
            LazyColumn(
                state = listState,
                flingBehavior = flingBehavior,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AgeRowHeight * rows),
            ) {
                items(pad) { Spacer(Modifier.height(AgeRowHeight)) }
                itemsIndexed(ages) { index, age ->
                    AgeRow(
                        age = age,
                        selected = index == centerIndex,
                        onClick = { scope.launch { listState.animateScrollToItem(index) } },
                    )
                }
                items(pad) { Spacer(Modifier.height(AgeRowHeight)) }
            }
        }
    }
}

/** 滚轮可见行数：奇数对齐，上下各 (rows/2) 个 pad item 使任一年龄可居中；夹在 [3, 9]。 */
private const val MAX_VISIBLE_ROWS = 9
private const val MIN_VISIBLE_ROWS = 3
internal val AgeRowHeight = 44.dp

/**
 * Example: 350dp / 44dp gives 7.95, so 7 rows. 100dp gives 2, then 1 after the odd adjustment,
 * then 3 after clamping.
 */
private fun visibleRowsIn(available: Dp): Int {
    var rows = (available / AgeRowHeight).toInt()
    if (rows % 2 == 0) rows -= 1
    return rows.coerceIn(MIN_VISIBLE_ROWS, MAX_VISIBLE_ROWS)
}

@Composable
private fun AgeRow(age: Int, selected: Boolean, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    val shape = RoundedCornerShape(10.dp)
    // The selected row is drawn as a raised surface with a shadow, and other rows stay flat. The
    // whole row is clickable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(AgeRowHeight)
            .then(
                if (selected) {
                    Modifier
                        .shadow(3.dp, shape)
                        .background(colors.surface, shape)
                } else Modifier,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = age.toString(),
            color = if (selected) colors.text else colors.text3,
            fontSize = if (selected) 17.sp else 15.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            letterSpacing = if (selected) 2.38.sp else 2.1.sp,
        )
    }
}
