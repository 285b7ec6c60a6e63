/*
 * Builds the shared layout for the profile-edit screens and the save button they place in its
 * bottom slot. ProfileEditScaffold pads the screen clear of the system bars and keyboard, puts a
 * back-arrow row above a body, and overlays a toast for the current error. The scrollableContent
 * flag picks one of two bodies: ScrollingBody, where everything scrolls together, or FixedBody,
 * where only the content area stretches and the bottom bar is pinned. Both bodies draw TitleBlock
 * followed by the caller's content, with the same horizontal padding.
 */
package com.calsatec.jiliu.features.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.BackArrowRow
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Horizontal inset shared by the title/content column and the bottom-bar column in both bodies, so
 * their left and right edges line up.
 */
private val BodyHorizontalPadding = 24.dp

/**
 * Shared chrome for the profile-edit sub-screens: a back-arrow button,
 * a large 23sp title, an optional helper description, a content slot, and an
 * optional bottom-anchored action (save / confirm). Also hosts the error toast.
 */
@Composable
fun ProfileEditScaffold(
    title: String,
    description: String?,
    error: UiText?,
    onErrorShown: () -> Unit,
    onBack: () -> Unit,
    scrollableContent: Boolean = true,
    bottomBar: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = JiLiuTheme.colors
    // The Box lets the toast sit above the Column. The window-inset modifiers consume insets as
    // they go, so imePadding adds only the part of the keyboard height beyond the navigation-bar
    // inset.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // A bare back-arrow button, no centered title in the bar.
            BackArrowRow(onBack = onBack)

            // Each branch gets weight(1f), so the body takes all the height left under the
            // back-arrow row, whatever its own content measures.
            if (scrollableContent) {
                ScrollingBody(
                    title = title,
                    description = description,
                    bottomBar = bottomBar,
                    content = content,
                    modifier = Modifier.weight(1f),
                )
            } else {
                FixedBody(
                    title = title,
                    description = description,
                    bottomBar = bottomBar,
                    content = content,
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // The toast comes after the Column, so it draws on top of it. A null error passes a null
        // message.
        JiLiuToast(message = error?.asString(), onDismiss = onErrorShown)
    }
}

/**
 * Scrolls the title, content and bottom bar as one column. When the content is taller than the
 * viewport, the bottom bar follows it and is reached by scrolling.
 */
@Composable
private fun ScrollingBody(
    title: String,
    description: String?,
    bottomBar: (@Composable ColumnScope.() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints bounds the content to the available height so the
    // verticalScroll child gets bounded constraints, and heightIn(min = maxHeight)
    // distributes filler between the body and the bottom button so it lands
    // at the screen bottom instead of right below the description.
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            // Worked case: with maxHeight 600dp, a 400dp top column and an 82dp bar column (52dp
            // button plus 30dp padding), SpaceBetween leaves a 118dp gap. Once the content passes
            // about 518dp, the minimum no longer applies and the gap is zero.
            Column(
                modifier = Modifier.heightIn(min = this@BoxWithConstraints.maxHeight),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            start = BodyHorizontalPadding,
                            end = BodyHorizontalPadding,
                            top = 6.dp,
                            bottom = 24.dp,
                        ),
                ) {
                    TitleBlock(title, description)
                    content()
                }
                // With no bottom bar, the top column is the only child, and SpaceBetween places it
                // at the top.
                if (bottomBar != null) {
                    Column(
                        modifier = Modifier
                            .padding(
                                start = BodyHorizontalPadding,
                                end = BodyHorizontalPadding,
                                bottom = 30.dp,
                            ),
                    ) { bottomBar() }
                }
            }
        }
    }
}

/**
 * A non-scrolling body. The content column gets a bounded height that fills whatever space the
 * bottom bar leaves, so the bar always sits at the bottom edge.
 */
@Composable
private fun FixedBody(
    title: String,
    description: String?,
    bottomBar: (@Composable ColumnScope.() -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxSize()) {
        // Weighted children are measured after unweighted ones. The bottom bar therefore keeps its
        // natural height, and this column gets the rest.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = BodyHorizontalPadding,
                    end = BodyHorizontalPadding,
                    top = 6.dp,
                    bottom = 24.dp,
                ),
        ) {
            TitleBlock(title, description)
            content()
        }
        if (bottomBar != null) {
            Column(
                modifier = Modifier.padding(
                    start = BodyHorizontalPadding,
                    end = BodyHorizontalPadding,
                    bottom = 30.dp,
                ),
            ) { bottomBar() }
        }
    }
}

/**
 * Title, plus the description only when it is non-null. The 12dp gap is added together with the
 * description, so a null description leaves no empty space under the title.
 */
@Composable
private fun TitleBlock(title: String, description: String?) {
    val colors = JiLiuTheme.colors
    Text(
        text = title,
        color = colors.text,
        fontSize = 23.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.46.sp,
    )
    if (description != null) {
        Spacer(Modifier.height(12.dp))
        Text(
            text = description,
            color = colors.text3,
            fontSize = 13.sp,
            lineHeight = 24.05.sp,
        )
    }
}

/**
 * Primary action button: primary color when enabled, border color when disabled,
 * and a spinner instead of the label while loading.
 */
@Composable
fun ProfileSaveButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Clicks are disabled while loading even when enabled is true, which stops repeat submits. The
    // background depends only on enabled, so it stays primary during loading. clip comes before
    // background and clickable, so both the fill and the ripple follow the 13dp rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(13.dp))
            .background(if (enabled) colors.primary else colors.border)
            .clickable(enabled = enabled && !loading, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner replaces the label but keeps the 52dp box, so the button does not change
        // size when loading toggles.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colors.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            // The label uses the surface color over the border-colored fill when disabled, and
            // onPrimary over the primary fill when enabled.
            Text(
                text = stringResource(R.string.profile_save),
                color = if (enabled) colors.onPrimary else colors.surface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 1.28.sp,
            )
        }
    }
}
