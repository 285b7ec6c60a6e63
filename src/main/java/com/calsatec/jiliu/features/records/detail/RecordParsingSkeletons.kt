/*
 * Draws shimmering placeholder layouts for a record that is still being parsed: a media card
 * chosen by the record kind, and a stack of segment cards. Each public composable gets one brush
 * from rememberShimmerBrush and hands that same brush to every block it draws, so all shapes in
 * one skeleton share it. The video and audio cards use the same outer card styling, while the
 * segment cards use their own shape and a table of bar widths.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/** Per-media-kind `skeleton` body shown while parsing. */
@Composable
fun RecordParsingMediaSkeleton(kind: RecordParsingKind, modifier: Modifier = Modifier) {
    // The brush is remembered before the branch, so it is created even for the Web kind, which
    // draws nothing.
    val brush = rememberShimmerBrush()
    when (kind) {
        RecordParsingKind.Video -> VideoSkeleton(brush, modifier)
        RecordParsingKind.Audio -> AudioSkeleton(brush, modifier)
        // Web shows no media placeholder, and the given modifier is not applied at all.
        RecordParsingKind.Web -> Unit
    }
}

@Composable
private fun VideoSkeleton(brush: Brush, modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    // The top padding comes before the clip, so the gap sits outside the card. Clipping before the
    // background makes the surface fill follow the rounded corners, and the border uses the same
    // shape so the outline matches.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .clip(SkeletonCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, SkeletonCardShape),
    ) {
        // With full width and a 16/9 ratio, the height is the width divided by 16/9. For example,
        // a 320dp-wide frame is 180dp tall.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(VIDEO_ASPECT_RATIO)
                .background(brush),
        )
        Column(
            modifier = Modifier.padding(start = 14.dp, top = 12.dp, end = 14.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            // thin progress rail + mini timestamps
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(brush),
            )
            // SpaceBetween pushes the two timestamp blocks to the row's ends, under the start and
            // end of the rail.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                SkeletonBlock(brush, width = 42.dp, height = 11.dp, corner = 4.dp)
                SkeletonBlock(brush, width = 42.dp, height = 11.dp, corner = 4.dp)
            }
        }
    }
}

@Composable
private fun AudioSkeleton(brush: Brush, modifier: Modifier = Modifier) {
    val colors = JiLiuTheme.colors
    // Unlike the video card, the inner padding follows the border, so all content is inset inside
    // the card outline.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .clip(SkeletonCardShape)
            .background(colors.surface)
            .border(1.dp, colors.border, SkeletonCardShape)
            .padding(start = 18.dp, top = 15.dp, end = 18.dp, bottom = 17.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 38dp rounded square that stands beside the two text bars.
            Box(
                Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(brush),
            )
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(7.dp)) {
                ShimmerBar(
                    brush,
                    0.62f,
                    13.dp,
                    5.dp
                )
                ShimmerBar(
                    brush,
                    0.38f,
                    10.dp,
                    4.dp
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        // The 3dp horizontal padding matches the timestamp row below, so the rail and its
        // timestamps line up at both ends.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 3.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(brush),
        )
        Spacer(Modifier.height(9.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            SkeletonBlock(brush, width = 36.dp, height = 10.dp, corner = 4.dp)
            SkeletonBlock(brush, width = 36.dp, height = 10.dp, corner = 4.dp)
        }
        Spacer(Modifier.height(14.dp))
        // spacedBy with CenterHorizontally puts 26dp between the three controls and centres the
        // group. It spans 30 + 26 + 56 + 26 + 30 = 168dp.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(26.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SkeletonBlock(brush, width = 30.dp, height = 14.dp, corner = 5.dp)
            Box(
                Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(brush),
            )
            SkeletonBlock(brush, width = 30.dp, height = 14.dp, corner = 5.dp)
        }
    }
}

/** Placeholder segment cards, each a tag and three text bars. */
@Composable
fun RecordParsingSegmentSkeletons(modifier: Modifier = Modifier) {
    val brush = rememberShimmerBrush()
    val colors = JiLiuTheme.colors
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // One card is drawn per pair in SEGMENT_WIDTHS, giving three cards. The pair's first value
        // feeds the lead bar and its second feeds the last bar.
        SEGMENT_WIDTHS.forEach { (leadFrac, trailFrac) ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(SegmentCardShape)
                    .background(colors.surface)
                    .border(1.dp, colors.border, SegmentCardShape)
                    .padding(start = 15.dp, top = 14.dp, end = 15.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A 999dp corner is larger than half of the 20dp height, so RoundedCornerShape
                // clamps it and the tag becomes a full pill.
                SkeletonBlock(brush, width = 78.dp, height = 20.dp, corner = 999.dp) // timestamp tag
                ShimmerBar(
                    brush,
                    leadFrac,
                    14.dp,
                    5.dp
                ) // bold line
                // The middle bar always gets 1f. Only the first and last bars change from card to
                // card.
                ShimmerBar(
                    brush,
                    1f,
                    11.dp,
                    4.dp
                )
                ShimmerBar(
                    brush,
                    trailFrac,
                    11.dp,
                    4.dp
                )
            }
        }
    }
}

/**
 * A fixed-size shimmer block. It is clipped before the background, so the brush stays inside the
 * rounded corners.
 */
@Composable
private fun SkeletonBlock(brush: Brush, width: Dp, height: Dp, corner: Dp) {
    Box(
        Modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(corner))
            .background(brush),
    )
}

/**
 * Width over height, as aspectRatio expects. A value below 1 would make the frame taller than it
 * is wide.
 */
private const val VIDEO_ASPECT_RATIO = 16f / 9f
/**
 * The length of this list sets how many segment cards appear. Each pair is (lead fraction,
 * trailing fraction).
 */
private val SEGMENT_WIDTHS = listOf(0.72f to 0.66f, 0.58f to 0.83f, 0.79f to 0.55f)
/**
 * Shared by the clip and the border of both media cards, so the outline and the fill always agree.
 */
private val SkeletonCardShape = RoundedCornerShape(14.dp)
private val SegmentCardShape = RoundedCornerShape(13.dp)
