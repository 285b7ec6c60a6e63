/*
 * Renders a help-and-feedback page with a text box for feedback plus attached screenshots, a
 * contact field, a card of other contact channels and a submit button. Every form value is read
 * from the view model's uiState, and every edit goes back to it through a callback, so the view
 * model holds the form. The only local state is whether the QR dialog is showing. The view model's
 * Submitted event closes the screen through onBack, and screenshots from the system photo picker
 * reach the view model as URI strings.
 */
package com.calsatec.jiliu.features.feedback

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.PrimaryButton
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold
import com.calsatec.jiliu.designsystem.SettingsCard
import com.calsatec.jiliu.designsystem.SettingsRow
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.feedback.data.FEEDBACK_MAX_SCREENSHOTS

@Composable
fun HelpFeedbackScreen(
  onBack: () -> Unit,
  modifier: Modifier = Modifier,
  viewModel: HelpFeedbackViewModel = hiltViewModel(),
) {
  // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
  // updates are not collected while the screen is in the background.
  val state by viewModel.uiState.collectAsStateWithLifecycle()
  // remember, unlike rememberSaveable, does not keep this flag across activity recreation, so the
  // QR dialog closes when the activity is recreated.
  var showQr by remember { mutableStateOf(false) }
  // Keyed on viewModel, so collection restarts only if a different view model is passed in.
  // Submitted is the only event handled, and it leaves the screen.
  LaunchedEffect(viewModel) {
    viewModel.events.collect { event ->
      when (event) {
        HelpFeedbackEvent.Submitted -> onBack()
      }
    }
  }
  // The maxItems cap applies to each pick and does not subtract screenshots already attached. A
  // cancelled pick yields an empty list. URIs are turned into strings before they reach the view
  // model.
  val launcher = rememberLauncherForActivityResult(
    ActivityResultContracts.PickMultipleVisualMedia(maxItems = FEEDBACK_MAX_SCREENSHOTS),
  ) { uris -> viewModel.onScreenshotsPicked(uris.map(Uri::toString)) }

  // The Box lets the toast be drawn over the scaffold instead of taking space in its column.
  Box(modifier.fillMaxSize()) {
    SecondaryPageScaffold(
      stringResource(R.string.drawer_help),
      onBack,
      modifier = Modifier.imePadding(),
      contentPadding = PaddingValues(start = 18.dp, top = 4.dp, end = 18.dp, bottom = 26.dp),
    ) {
      SectionTitle(stringResource(R.string.feedback_section_content), 6.dp)
      ContentBox(
        state.content,
        viewModel::onContentChange,
        state.counterText,
        state.screenshots,
        state.canAddScreenshot,
        {
          // canAddScreenshot is read when the tile is clicked. If it is false, the picker is not
          // opened and the view model is told the limit was reached instead.
          if (state.canAddScreenshot) {
            launcher.launch(
              PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
            )
          } else {
            viewModel.onScreenshotLimitReached()
          }
        },
        viewModel::onRemoveScreenshot,
      )
      SectionTitle(stringResource(R.string.feedback_section_contact), 22.dp)
      ContactField(state.contact, viewModel::onContactChange)
      SectionTitle(stringResource(R.string.feedback_section_channels), 22.dp)
      ChannelCard(onOpenWeChatQr = { showQr = true })
      PrimaryButton(
        stringResource(R.string.feedback_submit),
        viewModel::submit,
        Modifier.padding(top = 26.dp),
        state.canSubmit,
        state.submitting,
      )
    }
    // state.toast is resolved to text only when it is non-null. The callback lets the view model
    // clear the toast once it has been shown.
    JiLiuToast(state.toast?.asString(), viewModel::onToastShown)
  }

  // This sits outside the Box, so the dialog is drawn over the whole page. Dismissing it resets
  // the flag so the dialog can open again.
  if (showQr) {
    WeChatQrDialog(onDismiss = { showQr = false })
  }
}

@Composable
private fun SectionTitle(text: String, topPadding: Dp) {
  Text(
    text,
    Modifier.padding(start = 2.dp, top = topPadding, end = 2.dp, bottom = 12.dp),
    color = JiLiuTheme.colors.text,
    fontSize = 17.sp,
    fontWeight = FontWeight.SemiBold,
  )
}

@Composable
private fun ContentBox(
  content: String,
  onContentChange: (String) -> Unit,
  counterText: String,
  screenshots: List<String>,
  canAddScreenshot: Boolean,
  onAddScreenshot: () -> Unit,
  onRemoveScreenshot: (String) -> Unit,
) {
  val c = JiLiuTheme.colors
  val shape = RoundedCornerShape(14.dp)
  Column(
    Modifier.fillMaxWidth()
      .defaultMinSize(minHeight = 196.dp)
      .background(c.sunken, shape)
      .border(1.dp, c.border, shape)
      .padding(14.dp),
  ) {
    Box(Modifier.fillMaxWidth().defaultMinSize(minHeight = 110.dp)) {
      // BasicTextField has no placeholder of its own. Hint text is stacked under it in the same
      // Box and drawn only while the content is empty.
      if (content.isEmpty()) {
        Text(
          stringResource(R.string.feedback_content_placeholder),
          color = c.text3,
          fontSize = 13.5.sp,
          lineHeight = 23.6.sp,
        )
      }
      BasicTextField(
        content,
        onContentChange,
        Modifier.fillMaxWidth(),
        textStyle = TextStyle(c.text, 13.5.sp, lineHeight = 23.6.sp),
        cursorBrush = SolidColor(c.primary),
      )
    }
    // The screenshot row gets the counter text and the add and remove callbacks unchanged, so the
    // limit logic stays in the view model.
    FeedbackScreenshotRow(screenshots, counterText, canAddScreenshot, onAddScreenshot, onRemoveScreenshot, Modifier.padding(top = 10.dp))
  }
}

@Composable
private fun ContactField(value: String, onValueChange: (String) -> Unit) {
  val c = JiLiuTheme.colors
  val shape = RoundedCornerShape(13.dp)
  Box(
    Modifier.fillMaxWidth()
      .height(52.dp)
      .background(c.sunken, shape)
      .border(1.dp, c.border, shape)
      .padding(horizontal = 14.dp),
    contentAlignment = Alignment.CenterStart,
  ) {
    // This is the same stacked-placeholder approach as the content box, here vertically centred by
    // the Box's CenterStart alignment.
    if (value.isEmpty()) {
      Text(stringResource(R.string.feedback_contact_placeholder), color = c.text3, fontSize = 14.sp)
    }
    BasicTextField(
      value,
      onValueChange,
      Modifier.fillMaxWidth(),
      textStyle = TextStyle(c.text, 14.sp),
      singleLine = true,
      cursorBrush = SolidColor(c.primary),
    )
  }
}

@Composable
private fun ChannelCard(onOpenWeChatQr: () -> Unit) {
  // Only the WeChat row has a click action and no value text. Clicking it raises the QR dialog
  // through onOpenWeChatQr.
  val rows = listOf(
    ChannelRow("🌐", R.string.about_website, R.string.about_website_value, null),
    ChannelRow("微", R.string.about_wechat_group, null, onOpenWeChatQr),
    ChannelRow("✉", R.string.about_email, R.string.about_email_value, null),
  )
  // showDivider is false only for the last row: with three rows, indices 0 and 1 get a divider and
  // index 2 does not.
  SettingsCard { rows.forEachIndexed { index, row ->
    SettingsRow(
      stringResource(row.labelRes),
      titleSize = 14.5.sp,
      value = row.valueRes?.let { stringResource(it) },
      showDivider = index != rows.lastIndex,
      verticalPadding = 15.dp,
      onClick = row.onClick,
      leading = { ChannelIcon(row.icon) },
    )
  } }
}

@Composable
private fun ChannelIcon(icon: String) {
  // The fixed 24.dp width keeps every row's label at the same offset whatever the icon glyph's
  // width.
  Box(Modifier.width(24.dp), contentAlignment = Alignment.Center) {
    Text(icon, color = JiLiuTheme.colors.text2, fontSize = 16.sp)
  }
}
