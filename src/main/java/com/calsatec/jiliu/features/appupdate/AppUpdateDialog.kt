/*
 * Renders an app-update card whose header, release notes and forced-update notice stay fixed while
 * the lower section switches on the dialog state: prompt, download progress, ready to install, or
 * failure. The card keeps no state of its own beyond remembered values; it only draws and hands
 * each tap to the callback its caller passed in, so the caller decides state transitions. Every
 * button goes through DialogButton, which stacks a clipped visual layer, the label and a
 * transparent click layer sharing one interaction source. A forced update removes the later and
 * background exits everywhere.
 */
package com.calsatec.jiliu.features.appupdate

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * The filled button, the outlined button and the download progress bar all use this height, so the
 * progress bar lines up with the buttons it replaces.
 */
private val ButtonHeight = 46.dp
/**
 * The visual layer is clipped to this shape and the outlined border is drawn with it, so the fill,
 * the ripple and the border share the same corners.
 */
private val ButtonShape = RoundedCornerShape(12.dp)
/**
 * The click layer is forced to this height even when the visible button is shorter, so the touch
 * area spills evenly above and below. A 46dp button gets 1dp on each side, and the 40dp background
 * button gets 4dp.
 */
private val MinTouchHeight = 48.dp

/** 下载进度达到该百分比时，进度文字改用 onPrimary 色以保证对比度 */
private const val LABEL_ON_BAR_PERCENT = 55

/**
 * 更新弹层卡片。
 *
 * - [DialogState.Prompt]：标题 + 更新说明 + 「稍后 / 立即更新」（强更只有主按钮）。
 * - [DialogState.Downloading]：进度条按钮（强更仅显示提示；非强更可转到后台下载）。
 * - [DialogState.Ready]：安装按钮。
 * - [DialogState.Failed]：失败提示 + 「重试」。
 */
@Composable
fun AppUpdateDialogCard(
    info: UpdateInfo,
    state: DialogState,
    onLater: () -> Unit,
    onUpdate: () -> Unit,
    onBackground: () -> Unit,
    onInstall: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(colors.surface),
    ) {
        // The header and notes are drawn for every state, so the version and the notes stay
        // visible during download and after a failure.
        Header(info = info)
        ReleaseNotes(notes = info.releaseNotes)
        if (info.force) {
            Text(
                text = stringResource(R.string.app_update_force_notice),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 22.dp, end = 22.dp, top = 12.dp),
                color = colors.failFg,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                lineHeight = 21.25.sp,
            )
        }
        Column(modifier = Modifier.padding(start = 22.dp, end = 22.dp, top = 18.dp, bottom = 20.dp)) {
            // Only Downloading is matched with is because it carries percent; the other states are
            // compared as single values.
            when (state) {
                DialogState.Prompt -> ActionButtons(
                    force = info.force,
                    primaryText = stringResource(R.string.app_update_now),
                    onLater = onLater,
                    onPrimary = onUpdate,
                )
                is DialogState.Downloading -> Downloading(
                    force = info.force,
                    percent = state.percent,
                    onBackground = onBackground,
                )
                // Ready shows one install button whatever force is, so even an optional update
                // offers no later button at this point.
                DialogState.Ready -> FilledButton(
                    text = stringResource(R.string.app_update_install),
                    onClick = onInstall,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The retry button calls the same onUpdate callback as the first prompt, and the
                // later button is still dropped when force is set.
                DialogState.Failed -> {
                    Text(
                        text = stringResource(R.string.app_update_download_failed),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        color = colors.failFg,
                        fontSize = 12.5.sp,
                        textAlign = TextAlign.Center,
                    )
                    ActionButtons(
                        force = info.force,
                        primaryText = stringResource(R.string.common_retry),
                        onLater = onLater,
                        onPrimary = onUpdate,
                    )
                }
            }
        }
    }
}

@Composable
private fun Header(info: UpdateInfo) {
    val colors = JiLiuTheme.colors
    val context = LocalContext.current
    // The installed versionName is read once per context rather than on every recomposition. A
    // null versionName becomes an empty string, so the current-version line still renders with an
    // empty value.
    val currentVersion = remember(context) {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 22.dp, end = 22.dp, top = 26.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(colors.subtle),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is rebuilt only when primaryHover changes. It is decorative, so it has no
            // content description and the title text carries the meaning.
            Image(
                imageVector = rememberUpdateIcon(colors.primaryHover),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
            )
        }
        // The title and the optional force badge share one centred row, and the badge sits 8dp to
        // the right of the title.
        Row(modifier = Modifier.padding(top = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.app_update_title, info.versionName),
                color = colors.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            if (info.force) {
                Text(
                    text = stringResource(R.string.app_update_force_badge),
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(colors.failBg)
                        .padding(horizontal = 7.dp, vertical = 3.dp),
                    color = colors.failFg,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Text(
            text = stringResource(R.string.app_update_current_version, currentVersion),
            modifier = Modifier.padding(top = 6.dp),
            color = colors.text3,
            fontSize = 12.5.sp,
        )
    }
}

@Composable
private fun ReleaseNotes(notes: String) {
    val colors = JiLiuTheme.colors
    // For example "Fix crash\n\n  Faster sync " becomes ["Fix crash", "Faster sync"]. Empty or
    // blank notes leave only the heading inside the box.
    val lines = notes.lines().map { it.trim() }.filter { it.isNotEmpty() }
    // The modifier order matters. The outer padding comes before clip and background, so the
    // margin stays unpainted. heightIn caps the box at 150dp before verticalScroll, so long notes
    // scroll inside it. The inner padding comes after the scroll, so it scrolls with the text.
    Column(
        modifier = Modifier
            .padding(start = 22.dp, end = 22.dp, top = 18.dp)
            .fillMaxWidth()
            .heightIn(max = 150.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.sunken)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Text(text = stringResource(R.string.app_update_notes_title), color = colors.text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        lines.forEach { line ->
            Text(text = line, modifier = Modifier.padding(top = 8.dp), color = colors.text2, fontSize = 13.sp, lineHeight = 22.1.sp)
        }
    }
}

@Composable
private fun ActionButtons(force: Boolean, primaryText: String, onLater: () -> Unit, onPrimary: () -> Unit) {
    // With force set, only the primary button shows, at full width. Otherwise the row gives the
    // later button and the primary button weight 1f each, so each takes half of the width left
    // after the 12dp gap.
    if (force) {
        FilledButton(text = primaryText, onClick = onPrimary, modifier = Modifier.fillMaxWidth())
    } else {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton(text = stringResource(R.string.app_update_later), onClick = onLater)
            FilledButton(text = primaryText, onClick = onPrimary, modifier = Modifier.weight(1f))
        }
    }
}

/**
 * 下载中按钮：外层为浅底，左侧主色进度条随 [percent] 增长，进度文字居中显示；
 * 进度达到 [LABEL_ON_BAR_PERCENT] 后文字改用 onPrimary 色保证可读。
 * 强更不可点（仅提示）；非强更带「后台更新」按钮。
 */
@Composable
private fun Downloading(force: Boolean, percent: Int, onBackground: () -> Unit) {
    val colors = JiLiuTheme.colors
    val label = stringResource(R.string.app_update_downloading, percent)
    // The switch is inclusive: at 54 the label uses primaryActive on the light track, and at 55 it
    // uses onPrimary on the filled bar.
    val labelColor = if (percent >= LABEL_ON_BAR_PERCENT) colors.onPrimary else colors.primaryActive
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ButtonHeight)
            .clip(ButtonShape)
            .background(colors.subtle),
        contentAlignment = Alignment.Center,
    ) {
        // The fill is clamped and anchored at the start edge: -5 gives zero width, 40 gives 0.4 of
        // the track and 130 gives the full track. The parent clip makes its ends follow
        // ButtonShape.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxHeight()
                .fillMaxWidth(fraction = percent.coerceIn(0, 100) / 100f)
                .background(colors.primary),
        )
        // The label is drawn after the bar, so it sits on top of the fill and stays centred over
        // the whole track.
        Text(text = label, color = labelColor, fontSize = 15.sp, fontWeight = FontWeight.Medium)
    }
    if (force) {
        Text(
            text = stringResource(R.string.app_update_force_downloading_hint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            color = colors.text3,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
    } else {
        val backgroundText = stringResource(R.string.app_update_background)
        // An empty visual modifier gives this button no fill or border, only the press ripple. Its
        // 40dp height is still widened to the 48dp touch layer.
        DialogButton(
            text = backgroundText,
            onClick = onBackground,
            modifier = Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .height(40.dp),
            visual = Modifier,
        ) {
            Text(text = backgroundText, color = colors.text2, fontSize = 14.sp)
        }
    }
}

@Composable
private fun FilledButton(text: String, onClick: () -> Unit, modifier: Modifier) {
    val colors = JiLiuTheme.colors
    // The caller's modifier supplies the width or weight, and the fixed height is appended after
    // it.
    DialogButton(
        text = text,
        onClick = onClick,
        modifier = modifier.height(ButtonHeight),
        visual = Modifier.background(colors.primary),
    ) {
        ButtonLabel(text, colors.onPrimary)
    }
}

@Composable
private fun RowScope.OutlinedButton(text: String, onClick: () -> Unit) {
    val colors = JiLiuTheme.colors
    DialogButton(
        text = text,
        onClick = onClick,
        modifier = Modifier.weight(1f).height(ButtonHeight),
        visual = Modifier
            .background(colors.surface)
            .border(BorderStroke(1.dp, colors.borderStrong), ButtonShape),
    ) {
        ButtonLabel(text, colors.text)
    }
}

@Composable
private fun ButtonLabel(text: String, color: Color) {
    // A single line stops a long label from growing past the fixed button height.
    Text(text = text, color = color, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 1)
}

/**
 * 弹层按钮：视觉层（[visual] 背景 + [indication] / [ripple] 涟漪）与点击层分开，
 * 点击层是叠在最上方的 [clickable]，带按钮语义和以 [text] 为内容的描述。
 */
@Composable
private fun DialogButton(text: String, onClick: () -> Unit, modifier: Modifier, visual: Modifier, content: @Composable () -> Unit) {
    // Presses recorded by the click layer are rendered as a ripple by the visual layer through
    // this shared source. It is remembered so the source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The visual layer is drawn first, underneath everything. The clip comes before the visual
        // modifier and the indication, so both the background and the ripple stay inside the
        // rounded shape.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clip(ButtonShape)
                .then(visual)
                .indication(interactionSource, ripple()),
        )
        // The content is placed between the two layers, so the label draws over the fill but does
        // not intercept touches.
        content()
        // The click layer is placed last, so it is topmost and receives the touches. Its
        // indication is null because the visual layer already draws the ripple from the same
        // source. The semantics give it the button role and text as its description.
        Box(
            modifier = Modifier
                .matchParentSize()
                .requiredHeight(MinTouchHeight)
                .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClick)
                .semantics { contentDescription = text },
        )
    }
}

@Composable
private fun rememberUpdateIcon(stroke: Color): ImageVector = remember(stroke) {
    // The icon uses a 24-unit viewport with three stroke-only paths that share width and round
    // caps and joins, so the whole icon is drawn in the stroke colour.
    ImageVector.Builder("AppUpdate", 24.dp, 24.dp, 24f, 24f).apply {
        listOf("M12 15V4", "M7.5 8.5L12 4l4.5 4.5", "M4.5 14.5v3a2.5 2.5 0 0 0 2.5 2.5h10a2.5 2.5 0 0 0 2.5-2.5v-3")
            .forEach { addPath(pathData = addPathNodes(it), stroke = SolidColor(stroke), strokeLineWidth = 1.8f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round) }
    }.build()
}
