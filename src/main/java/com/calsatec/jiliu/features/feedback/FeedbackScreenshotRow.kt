/*
 * Renders the feedback form's screenshot strip: an add tile, then one thumbnail per URI string,
 * with the counter text kept outside the scrolling area. The caller owns the list and the counter
 * text. This code only reports taps through onAdd and onRemove(uri), so changes must be made
 * upstream and come back as new parameters. Both tiles share ThumbnailSize and ThumbnailShape, and
 * dashedBorder draws the add tile's outline.
 */
package com.calsatec.jiliu.features.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.image.FrescoThumbnail
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme

/**
 * Alpha applied to the theme text color for the remove badge's circular background.
 */
private const val REMOVE_BADGE_ALPHA = 0.55f
private val ThumbnailSize = 52.dp
private val ThumbnailShape = RoundedCornerShape(11.dp)

// 截图缩略区：可横向滚动，首位为虚线加号，其后每张截图带删除角标。
// 加号按 [canAdd] 切换虚线颜色；计数固定驻行尾，不随图片多少换行。
@Composable
fun FeedbackScreenshotRow(
  screenshots: List<String>,
  counterText: String,
  canAdd: Boolean,
  onAdd: () -> Unit,
  onRemove: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  val colors = JiLiuTheme.colors
  // Bottom alignment lines the counter up with the bottom edge of the thumbnail strip.
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Bottom,
  ) {
    // weight(1f) lets the scrolling row take only the width left after the counter is measured.
    // The 5dp top and end padding match the badge's 5dp offset, so the overhanging badge stays
    // inside the scroll container.
    Row(
      modifier = Modifier
        .weight(1f)
        .horizontalScroll(rememberScrollState())
        .padding(top = 5.dp, end = 5.dp),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.Top,
    ) {
      // enabled only selects the dash color; the tile stays clickable, so onAdd fires whatever
      // canAdd is.
      AddButton(onClick = onAdd, enabled = canAdd)
      // Items are emitted in list order without keys. onRemove receives the URI string rather than
      // an index, so equal entries cannot be told apart here.
      screenshots.forEach { uri ->
        ScreenshotThumbnail(
          uri = uri,
          onRemove = { onRemove(uri) },
        )
      }
    }
    Text(text = counterText, color = colors.text3, fontSize = 12.5.sp)
  }
}

@Composable
private fun AddButton(
  onClick: () -> Unit,
  enabled: Boolean,
) {
  val colors = JiLiuTheme.colors
  val dash = if (enabled) colors.borderStrong else colors.border
  val description = stringResource(R.string.feedback_add_screenshot)
  Box(
    modifier = Modifier
      .size(ThumbnailSize)
      .clip(ThumbnailShape)
      .dashedBorder(dash)
      .clickable(onClick = onClick)
      .semantics { contentDescription = description },
    contentAlignment = Alignment.Center,
  ) {
    Text(text = "＋", color = colors.text3, fontSize = 22.sp)
  }
}

@Composable
private fun ScreenshotThumbnail(
  uri: String,
  onRemove: () -> Unit,
) {
  val colors = JiLiuTheme.colors
  val removeDescription = stringResource(R.string.feedback_remove_screenshot)
  Box {
    // The background is clipped to the rounded shape and shows wherever the image does not cover
    // it.
    FrescoThumbnail(
      uri,
      null,
      Modifier
        .size(ThumbnailSize)
        .clip(ThumbnailShape)
        .background(colors.hover)
        .border(1.dp, colors.border, ThumbnailShape),
    )
    // TopEnd plus offset(5dp, -5dp) pushes the 18dp badge past the thumbnail's corner. The offset
    // does not change the outer Box's measured size.
    Box(
      modifier = Modifier
        .align(Alignment.TopEnd)
        .offset(x = 5.dp, y = (-5).dp)
        .size(18.dp)
        .clip(CircleShape)
        .background(colors.text.copy(alpha = REMOVE_BADGE_ALPHA))
        .clickable(onClick = onRemove)
        .semantics { contentDescription = removeDescription },
      contentAlignment = Alignment.Center,
    ) {
      Text(text = "×", color = colors.surface, fontSize = 12.sp)
    }
  }
}

/** 虚线圆角边框，用 drawBehind 直接画。 */
private fun Modifier.dashedBorder(color: Color): Modifier = drawBehind {
  // A stroke is centred on its path, so insetting by half its width keeps it inside the bounds.
  // For example, 1.5dp at density 2 gives a 3px stroke, a 1.5px inset and a rect 3px smaller in
  // each dimension.
  val stroke = 1.5.dp.toPx()
  val inset = stroke / 2f
  drawRoundRect(
    color = color,
    topLeft = Offset(inset, inset),
    size = Size(size.width - stroke, size.height - stroke),
    cornerRadius = CornerRadius(11.dp.toPx()),
    style = Stroke(
      width = stroke,
      pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
    ),
  )
}
