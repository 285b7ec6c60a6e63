/*
 * Draws a horizontal seek bar for video playback and turns touches on it into position fractions
 * between 0 and 1. The caller passes in the current playback fraction and gets taps and scrubs
 * back as fractions. The bar keeps no state of its own, so the handle moves only when the caller
 * passes in a new fraction. Chapter dots are placed by each chapter's start time relative to
 * totalSeconds, and fractionAt turns pointer x positions in pixels into the reported fractions.
 */
package com.calsatec.jiliu.features.records.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

private val TRACK_HEIGHT = 3.dp
private val TrackShape = RoundedCornerShape(2.dp)
private const val TRACK_ALPHA = 0.35f
private val HANDLE_SIZE = 12.dp
private val CHAPTER_DOT_SIZE = 9.dp
private const val CHAPTER_DOT_ALPHA = 0.55f
private val TOUCH_PADDING = 10.dp

/**
 * Video player seek bar: a faint track with an accent filled-progress segment,
 * a white handle, chapter-timestamp dots along the track (the chapter
 * containing [fraction] is marked white, the rest faint), and a tap/drag-scrub surface.
 */
@Composable
fun VideoSeekBar(
    fraction: Float,
    chapters: List<ChapterUi>,
    totalSeconds: Long,
    onTap: (Float) -> Unit,
    onScrubStart: (Float) -> Unit,
    onScrubMove: (Float) -> Unit,
    onScrubEnd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = JiLiuTheme.colors
    // Out-of-range input is clamped, so 1.4 draws a full bar and the fill, handle and chapter
    // lookup never run past the track.
    val coercedFraction = fraction.coerceIn(0f, 1f)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = TOUCH_PADDING),
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(HANDLE_SIZE),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Pointer offsets arrive in pixels while layout uses dp, so the width is converted
            // once here for fractionAt.
            val widthPx = with(LocalDensity.current) {
                maxWidth.toPx()
            }
            // Track (faint) + filled progress segment (accent).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TRACK_HEIGHT)
                    .clip(TrackShape)
                    .background(Color.White.copy(alpha = TRACK_ALPHA)),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(coercedFraction)
                        .height(TRACK_HEIGHT)
                        .clip(TrackShape)
                        .background(colors.primary),
                )
            }
            // Chapter-timestamp dots along the track.
            if (totalSeconds > 0) {
                // The playback position in seconds picks the highlighted chapter, e.g. 0.25 of 600
                // s gives 150.
                val currentChapter = currentChapter(chapters, (coercedFraction * totalSeconds).toLong())
                // The highlight compares by identity (===), so only a chapter object from this
                // same list can match the result of currentChapter, and an equal copy stays faint.
                chapters.forEach { chapter ->
                    val dotFraction =
                        (chapter.startSeconds.toFloat() / totalSeconds).coerceIn(0f, 1f)
                    val dotX = dotFraction * maxWidth
                    // Subtracting half the dot size centres the dot on its start time:
                    // startSeconds 120 of 600 gives 0.2, so on a 300 dp track the dot's left edge
                    // sits at 55.5 dp.
                    Box(
                        modifier = Modifier
                            .offset(x = dotX - CHAPTER_DOT_SIZE / 2f)
                            .size(CHAPTER_DOT_SIZE)
                            .clip(CircleShape)
                            .background(
                                if (chapter === currentChapter) Color.White
                                else Color.White.copy(alpha = CHAPTER_DOT_ALPHA),
                            ),
                    )
                }
            }
            // Draggable handle.
            val handleX = coercedFraction * maxWidth
            // The handle is centred on the progress point the same way, so at fraction 0 half of
            // it extends left of the track.
            Box(
                modifier = Modifier
                    .offset(x = handleX - HANDLE_SIZE / 2f)
                    .size(HANDLE_SIZE)
                    .clip(CircleShape)
                    .background(Color.White),
            )
            // Tap reports a position; drag reports start, moves and end.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .pointerInput(widthPx) {
                        // Keying pointerInput on widthPx restarts the detectors when the width
                        // changes, so fractionAt always divides by the current width.
                        detectTapGestures { offset -> onTap(fractionAt(widthPx, offset.x)) }
                    }
                    .pointerInput(widthPx) {
                        // A cancelled drag also calls onScrubEnd, so the caller leaves its
                        // scrubbing state either way. Moves report the finger's absolute position,
                        // not the drag delta.
                        detectHorizontalDragGestures(
                            onDragStart = { offset -> onScrubStart(fractionAt(widthPx, offset.x)) },
                            onDragEnd = onScrubEnd,
                            onDragCancel = onScrubEnd,
                            onHorizontalDrag = { change, _ ->
                                onScrubMove(fractionAt(widthPx, change.position.x))
                            },
                        )
                    },
            )
        }
    }
}

private fun fractionAt(widthPx: Float, x: Float): Float {
    // A zero width would divide to infinity or NaN, so the start of the track is reported instead.
    if (widthPx <= 0f) return 0f
    // Drags past either edge are clamped: on a 400 px bar, x = 100 gives 0.25 and x = 500 gives 1.
    return (x / widthPx).coerceIn(0f, 1f)
}
