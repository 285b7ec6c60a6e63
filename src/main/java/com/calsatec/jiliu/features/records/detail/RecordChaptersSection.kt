/*
 * Renders a list of chapters as stacked cards, each showing a time range, a title and a summary,
 * under a header row. RecordChaptersSection builds the header, then for each chapter asks
 * VideoTimeText for the range end and builds a click lambda, passing both to ChapterCard.
 * ChapterCard formats the range text and hands it to TimeRange. Whether onSeek is null decides
 * both whether the hint appears and whether any card responds to taps.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Used for both the clip and the border, so the outline follows the same rounded corners as the
 * clipped background.
 */
private val CardShape = RoundedCornerShape(14.dp)

/**
 * 录音 / 视频详情的章节段落，使用 [ChapterUi.startSeconds] 的秒数。
 *
 * @param onSeek 点击卡片时触发，接收章节开始时间（秒）；
 *               为 null 时卡片不响应点击，也不显示提示文字。
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecordChaptersSection(
    chapters: List<ChapterUi>,
    onSeek: ((startSeconds: Int) -> Unit)?,
    modifier: Modifier = Modifier,
    audio: Boolean = false,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = modifier.fillMaxWidth().padding(top = 22.dp)) {
        // FlowRow lets the hint wrap onto its own line when it does not fit beside the title.
        // Bottom alignment lines up the smaller hint text with the bottom of the title.
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            itemVerticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = stringResource(R.string.record_detail_chapters_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = colors.text,
            )
            // This is the same condition that makes the cards clickable, so the hint only appears
            // when tapping actually seeks.
            if (onSeek != null) {
                Text(
                    text = stringResource(
                        if (audio) R.string.record_detail_chapters_hint_audio
                        else R.string.record_detail_chapters_hint,
                    ),
                    fontSize = 11.5.sp,
                    color = colors.text3,
                    lineHeight = 11.5.sp * 1.5f,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        // The index is passed so the end time can be worked out from the whole list. An empty list
        // renders only the header and the spacer.
        chapters.forEachIndexed { i, chapter ->
            val endSeconds = VideoTimeText.chapterRangeEnd(chapters, i)
            // Keyed on seek and chapter so each card keeps the same click lambda across
            // recompositions until the callback or chapter changes.
            val onClick = onSeek?.let { seek -> remember(seek, chapter) { { seek(chapter.startSeconds) } } }
            ChapterCard(chapter, endSeconds, onClick)
        }
    }
}

@Composable
private fun ChapterCard(chapter: ChapterUi, endSeconds: Int, onClick: (() -> Unit)?) {
    val colors = JiLiuTheme.colors
    // Remembered so the same source is kept across recompositions. With indication set to null, a
    // press shows no ripple or other visual feedback.
    val source = remember { MutableInteractionSource() }
    // The bottom padding comes before clip, so the 9dp gap between cards stays outside the card
    // and cannot be tapped. The clickable sits before the inner padding, so the whole card,
    // including its inner margin, receives taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 9.dp)
            .clip(CardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, CardShape)
            .then(
                if (onClick == null) Modifier else Modifier.clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = onClick,
                ),
            )
            .padding(start = 15.dp, top = 13.dp, end = 15.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The two timestamps fill the placeholders of the range string resource, so their order
        // and separator come from that resource.
        TimeRange(stringResource(
            R.string.record_detail_chapter_range,
            VideoTimeText.timestampText(chapter.startSeconds),
            VideoTimeText.timestampText(endSeconds),
        ))
        Text(
            text = chapter.title,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            color = colors.text,
            lineHeight = 15.sp * 1.5f,
        )
        // The summary uses a dimmer colour and a taller line height (13sp × 1.7 ≈ 22sp) than the
        // title.
        Text(
            text = chapter.summary,
            fontSize = 13.sp,
            color = colors.text2,
            lineHeight = 13.sp * 1.7f,
        )
    }
}

/**
 * The triangle and the time text share primaryHover, so they read as one play cue.
 */
@Composable
private fun TimeRange(text: String) {
    val colors = JiLiuTheme.colors
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // 小播放三角
        Text(
            text = "▶",
            fontSize = 9.sp,
            color = colors.primaryHover,
        )
        // The monospace font keeps every digit the same width. The letter spacing works out to
        // 11sp × 0.02 = 0.22sp.
        Text(
            text = text,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            color = colors.primaryHover,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 11.sp * 0.02f,
        )
    }
}
