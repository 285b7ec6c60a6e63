/*
 * Renders one upload task as a card with a coloured type badge, the file name, a status line,
 * trailing action buttons and a progress bar underneath. UploadCard reads everything from an
 * UploadTaskUi and hands only task.id to the cancel, retry or discard callback, so the caller owns
 * the task state and must supply a new task for the card to change. The failed flag sets the
 * border, the status colour, which buttons appear and the bar fill. A null progress selects the
 * preparing text and an animated indeterminate bar.
 */
package com.calsatec.jiliu.features.records

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * 上传任务卡片：typeBadge + 文件名 + meta + 进度条；失败态尾部换重试/移除，
 * 边框走 Danger，进度条按 [UploadTaskUi.progress] 确定位移、null 时流光不定量。
 */
@Composable
fun UploadCard(
  task: UploadTaskUi,
  onCancel: (String) -> Unit,
  onRetry: (String) -> Unit,
  onDiscard: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  val colors = JiLiuTheme.colors
  // A failed task gets the danger colour at 0.45 alpha on the border, while its status text uses
  // danger at full strength.
  val borderColor = if (task.failed) colors.danger.copy(alpha = FAILED_BORDER_ALPHA) else colors.border
  // Modifier order matters here: the first padding sits outside the clip and border, so it spaces
  // cards apart. The last padding comes after the border, so it insets the content.
  Column(
    modifier =
      modifier
        .padding(top = 14.dp)
        .fillMaxWidth()
        .clip(CardShape)
        .background(colors.surface)
        .border(1.dp, borderColor, CardShape)
        .padding(start = 16.dp, top = 15.dp, end = 16.dp, bottom = 16.dp),
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
      TypeBadge(text = task.badgeText, kind = task.badgeKind)
      // Weight 1 gives this column whatever width the badge and buttons leave, so a long file name
      // is cut with an ellipsis instead of pushing the buttons out.
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = task.fileName,
          color = colors.text,
          fontSize = 14.5.sp,
          fontWeight = FontWeight.Medium,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.height(4.dp))
        Text(
          text = task.metaText(),
          color = if (task.failed) colors.danger else colors.text3,
          fontSize = 12.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
      // 失败态：重试 + 移除；其余：取消。
      if (task.failed) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
          // Every action passes only the task id back, so the caller must find and update the task
          // itself.
          RetryButton(onClick = { onRetry(task.id) })
          SmallCloseButton(
            label = stringResource(R.string.upload_card_remove),
            onClick = { onDiscard(task.id) },
          )
        }
      } else {
        SmallCloseButton(
          label = stringResource(R.string.upload_card_cancel),
          onClick = { onCancel(task.id) },
        )
      }
    }
    Spacer(Modifier.height(13.dp))
    // For a failed task, progress is ignored unless it is non-null, because a null progress with
    // failed true draws an empty track.
    ProgressBar(progress = task.progress, failed = task.failed)
  }
}

/** meta 文案：大小 · 百分比 / 准备中 / 失败；缺大小时只显示状态。 */
@Composable
private fun UploadTaskUi.metaText(): String {
  val status =
    when {
      // Failure is checked first, so a failed task shows the failure text even when progress still
      // holds a value.
      failed -> stringResource(R.string.upload_card_status_failed)
      progress == null -> stringResource(R.string.upload_card_status_preparing)
      else -> {
        // The fraction is scaled and truncated, not rounded or clamped. For example, 0.456 shows
        // 45, and 1.2 would show 120.
        val done = (progress * PERCENT).toInt()
        stringResource(R.string.upload_card_status_uploading, done)
      }
    }
  // Without a size, only the status string is returned, with no separator.
  val size = sizeText ?: return status
  return stringResource(R.string.upload_card_meta, size, status)
}

/** 类型徽章：按种类取域色（audio info / video amber / doc danger / image primary / other gray）。 */
@Composable
private fun TypeBadge(text: String, kind: UploadBadgeKind) {
  val colors = JiLiuTheme.colors
  val (bg, fg) =
    when (kind) {
      UploadBadgeKind.Audio -> colors.infoBg to colors.infoFg
      UploadBadgeKind.Video -> colors.amberBg to colors.amberFg
      UploadBadgeKind.Image -> colors.subtle to colors.primaryHover
      UploadBadgeKind.Document -> colors.warnBg to colors.danger
      UploadBadgeKind.Other -> colors.hover to colors.text2
    }
  Box(
    modifier = Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(bg),
    contentAlignment = Alignment.Center,
  ) {
    // Letter spacing is 2% of the 10.5sp font size, which is 0.21sp.
    Text(text = text, color = fg, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold, letterSpacing = (0.02f * 10.5f).sp)
  }
}

/**
 * The close button is a 28dp tap target showing a ✕ glyph with no ripple. The label reaches users
 * only through accessibility semantics.
 */
@Composable
private fun SmallCloseButton(label: String, onClick: () -> Unit) {
  val colors = JiLiuTheme.colors
  // The interaction source is remembered so that the same instance is kept across recompositions
  // of the button.
  val interaction = remember { MutableInteractionSource() }
  Box(
    modifier =
      Modifier
        .size(28.dp)
        .clickable(interactionSource = interaction, indication = null, onClick = onClick)
        .semantics { contentDescription = label },
    contentAlignment = Alignment.Center,
  ) {
    Text(text = "✕", color = colors.text3, fontSize = 15.sp)
  }
}

/**
 * The retry button is an outlined pill 30dp tall. Clipping before clickable keeps the press ripple
 * inside the rounded shape, and padding after clickable makes the padded area tappable too.
 */
@Composable
private fun RetryButton(onClick: () -> Unit) {
  val colors = JiLiuTheme.colors
  Box(
    modifier =
      Modifier
        .height(30.dp)
        .clip(RetryShape)
        .border(1.dp, colors.borderStrong, RetryShape)
        .clickable(onClick = onClick)
        .padding(horizontal = 13.dp),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = stringResource(R.string.upload_card_retry),
      color = colors.text,
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Medium,
    )
  }
}

/**
 * 进度条：确定量按比例铺满；不定量（null）用一段填充色块横向循环滑过（1.1s 线性无限、模拟 indeterminate）；
 * 失败走 Danger。底轨 sunken。
 */
@Composable
private fun ProgressBar(progress: Float?, failed: Boolean) {
  val colors = JiLiuTheme.colors
  val fill = if (failed) colors.danger else colors.primary
  BoxWithConstraints(
    modifier =
      Modifier
        .fillMaxWidth()
        .height(BAR_HEIGHT)
        .clip(BarShape)
        .background(colors.sunken),
  ) {
    // The indeterminate animation runs only for a task that has not failed. A failed task with
    // null progress drops to the else branch with a fraction of 0.
    if (progress == null && !failed) {
      // 不定量：色块宽 30%，循环从左外滑到右外，提示在跑但未知量。
      val transition = rememberInfiniteTransition(label = "上传不定量")
      val offsetFrac by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec =
          infiniteRepeatable(
            animation = tween(durationMillis = 1100, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
          ),
        label = "流光位置",
      )
      // The segment is 30% of the bar, so a 300dp bar gives a 90dp segment.
      val segment = maxWidth * INDETERMINATE_SEGMENT
      // 从 -segment(左外) 滑到 maxWidth(右外)，offsetFrac 0→1 映射。
      val startX = (maxWidth + segment) * offsetFrac - segment
      Box(Modifier.offset(x = startX).width(segment).height(BAR_HEIGHT).clip(BarShape).background(fill))
    } else {
      // The clamp keeps out-of-range values inside the track, so 1.3 fills the whole bar and -0.2
      // shows nothing.
      val frac = (progress ?: 0f).coerceIn(0f, 1f)
      Box(
        Modifier.fillMaxWidth(frac).height(BAR_HEIGHT).clip(BarShape).background(fill),
      )
    }
  }
}

/**
 * The card, bar and retry button each reuse one of these shapes for both the clip and the border,
 * so the two outlines match.
 */
private val CardShape = RoundedCornerShape(16.dp)
private val BarShape = RoundedCornerShape(2.dp)
private val RetryShape = RoundedCornerShape(9.dp)
private val BAR_HEIGHT = 4.dp

/**
 * Multiplies a 0..1 progress fraction into a whole percentage for the status text.
 */
private const val PERCENT = 100f
private const val FAILED_BORDER_ALPHA = 0.45f
private const val INDETERMINATE_SEGMENT = 0.3f
