/*
 * Renders the chat tab as one full-screen body, chosen from an error view, a skeleton, an empty
 * notice or the message list, with the input bar and a toast drawn over it. ChatTab only reads
 * ChatUiState and hands each user action upward as a callback, so every state change happens in
 * the caller. The input bar reports its own height, which ChatTab keeps locally and passes to the
 * list's bottom spacer so the newest message can rest above the bar. Each message goes MessageList
 * → MessageBubble → BubbleText, and AI messages also get AiActionsRow, whose copy action goes
 * through copyToClipboard before onCopied fires.
 */
package com.calsatec.jiliu.features.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.JiLiuToast
import com.calsatec.jiliu.designsystem.ListSkeleton
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.designsystem.asString
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser
import com.calsatec.jiliu.support.log.JiLiuLog

@Composable
fun ChatTab(
    state: ChatUiState,
    knowledgeBaseName: String,
    onInputChange: (String) -> Unit,
    onSend: () -> Unit,
    onStop: () -> Unit,
    onRegenerate: (String) -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onCopied: () -> Unit,
    onToastShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Starts at BOTTOM_SPACE (92dp) and holds that until the input bar first calls onHeightChange;
    // it is written only by that callback and read only by MessageList.
    var bottomSpace by remember { mutableStateOf(BOTTOM_SPACE) }
    // Remembered on context and onCopied so the lambda keeps its identity across recompositions;
    // onCopied fires only when copyToClipboard returns true, so a missing clipboard service or a
    // thrown exception shows no confirmation.
    val onCopyText = remember(context, onCopied) {
        { text: String ->
            if (context.copyToClipboard(text)) {
                onCopied()
            }
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Branch order decides ties: an error beats the skeleton, the skeleton beats the empty
        // notice, and the list shows only when all three flags are false.
        when {
            state.showError -> Box(modifier = Modifier.fillMaxSize()) {
                // Offline picks the network spec, any other failure the load-failed spec; both
                // retry through onRetry.
                StateViewContent(
                    spec = if (state.offline) StateViewSpecs.network() else StateViewSpecs.loadFailed(),
                    onAction = onRetry,
                )
            }

            state.showSkeleton -> ListSkeleton(
                cardCount = SKELETON_ROWS,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
            )

            // The empty notice pads its bottom by the fixed BOTTOM_SPACE, not by the measured bar
            // height.
            state.showEmpty -> EmptyChat()
            else -> MessageList(
                state = state,
                bottomSpace = bottomSpace,
                onCopy = onCopyText,
                onRegenerate = onRegenerate,
                onOpenWikiPage = onOpenWikiPage,
                onLoadMore = onLoadMore,
            )
        }

        // Declared after the body inside the same Box, so it draws on top and the list scrolls
        // beneath it, which is why the list needs a bottom spacer.
        InputBar(
            state = state,
            knowledgeBaseName = knowledgeBaseName,
            onInputChange = onInputChange,
            onSend = onSend,
            onStop = onStop,
            onHeightChange = { bottomSpace = it },
            modifier = Modifier.align(Alignment.BottomCenter),
        )

        // When toast is null, asString is not called and null is passed as the message.
        JiLiuToast(message = state.toast?.asString(), onDismiss = onToastShown)
    }
}

@Composable
private fun MessageList(
    state: ChatUiState,
    bottomSpace: Dp,
    onCopy: (String) -> Unit,
    onRegenerate: (String) -> Unit,
    onOpenWikiPage: (String) -> Unit,
    onLoadMore: () -> Unit,
) {
    // Reversed layout: the first item sits at the bottom, above the input bar.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 20.dp),
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(MESSAGE_GAP),
    ) {
        // First item, so in the reversed layout it sits at the very bottom; message ids must
        // differ from this key and TOP_SPACER_KEY, since LazyColumn keys must be unique.
        item(key = BOTTOM_SPACER_KEY) {
            Spacer(Modifier.height(bottomSpace))
        }
        // Because the layout is reversed, messages are drawn upward in list order, so the last
        // entry in state.messages sits topmost, just under the top spacer. Regenerate is offered
        // only on state.regeneratableId, the newest finished AI reply the view model accepts;
        // with no such reply it is offered nowhere.
        items(state.messages, key = { it.id }) { message ->
            MessageBubble(
                message = message,
                showRegenerate = message.id == state.regeneratableId,
                onCopy = onCopy,
                onRegenerate = onRegenerate,
                onOpenWikiPage = onOpenWikiPage,
            )
        }
        // Last item, so it sits above the oldest loaded message and only comes into view once the
        // user scrolls to the top.
        item(key = TOP_SPACER_KEY) {
            Column(modifier = Modifier) {
                Spacer(Modifier.height(TOP_SPACE))
                LoadEarlierRow(
                    hasMore = state.hasMore,
                    loading = state.loadingMore,
                    onLoadMore = onLoadMore,
                )
            }
        }
    }
}

@Composable
private fun MessageBubble(
    message: ChatMessageUi,
    showRegenerate: Boolean,
    onCopy: (String) -> Unit,
    onRegenerate: (String) -> Unit,
    onOpenWikiPage: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    Column(modifier = Modifier.fillMaxWidth()) {
        // User text is right-aligned and capped at BUBBLE_MAX_WIDTH_FRACTION; wrapContentWidth
        // after fillMaxWidth lets short text shrink inside that cap, e.g. a 400dp row allows at
        // most a 320dp bubble.
        if (message.isUser) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(BUBBLE_MAX_WIDTH_FRACTION)
                        .wrapContentWidth(Alignment.End)
                        .clip(UserBubbleShape)
                        .background(colors.primary)
                        .padding(horizontal = 14.dp, vertical = 11.dp),
                ) {
                    BubbleText(message, onOpenWikiPage)
                }
            }
        } else {
            // AI replies span the full width with no bubble background.
            Box(modifier = Modifier.fillMaxWidth()) {
                BubbleText(message, onOpenWikiPage)
            }
        }
        // Only AI messages get copy and regenerate actions.
        if (!message.isUser) {
            AiActionsRow(message, showRegenerate, onCopy, onRegenerate)
        }
    }
}

@Composable
private fun BubbleText(message: ChatMessageUi, onOpenWikiPage: (String) -> Unit) {
    val colors = JiLiuTheme.colors
    // Checked in order, so a failed message shows only its failure label even if it has text, and
    // a message that is both in progress and thinking shows the timeline; the final markdown
    // branch passes isProcessing as streaming.
    when {
        message.isFailed -> Text(
            text = stringResource(ChatFailureLabels.labelRes(message.failureCode)),
            color = colors.warnFg,
            fontSize = BUBBLE_FONT_SIZE,
            lineHeight = BUBBLE_LINE_HEIGHT,
        )

        // With partial text the markdown is drawn without the streaming flag and a note follows
        // 8dp below; with none, only the note is shown with no top padding.
        message.isCancelled -> {
            val hasPartial = message.displayText.isNotEmpty()
            Column {
                if (hasPartial) {
                    ChatMarkdownView(
                        markdown = message.displayText,
                        onOpenWikiPage = onOpenWikiPage,
                    )
                }
                Text(
                    text = stringResource(if (hasPartial) R.string.chat_cancelled_partial else R.string.chat_cancelled),
                    color = colors.text3,
                    fontSize = CANCELLED_FONT_SIZE,
                    lineHeight = CANCELLED_LINE_HEIGHT,
                    modifier = Modifier.padding(top = if (hasPartial) 8.dp else 0.dp),
                )
            }
        }

        message.showProgress -> ChatProgressTimeline(message.progress)
        message.isThinking -> Text(
            text = stringResource(R.string.chat_thinking),
            color = colors.text3,
            fontSize = BUBBLE_FONT_SIZE,
            lineHeight = BUBBLE_LINE_HEIGHT,
        )

        // User text is drawn as plain text and is not parsed as markdown.
        message.isUser -> Text(
            text = message.displayText,
            color = colors.onPrimary,
            fontSize = BUBBLE_FONT_SIZE,
            lineHeight = BUBBLE_LINE_HEIGHT,
        )

        else -> ChatMarkdownView(
            markdown = message.displayText,
            onOpenWikiPage = onOpenWikiPage,
            streaming = message.isProcessing,
        )
    }
}

@Composable
private fun AiActionsRow(
    message: ChatMessageUi,
    showRegenerate: Boolean,
    onCopy: (String) -> Unit,
    onRegenerate: (String) -> Unit,
) {
    val colors = JiLiuTheme.colors
    // Returning early avoids an empty row that would still add its 11dp top padding.
    if (!message.canCopy && !showRegenerate) return
    Row(
        modifier = Modifier.padding(start = 2.dp, top = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(ACTION_GAP),
    ) {
        if (message.canCopy) {
            // Copies the display text after SummaryMarkdownParser.stripPageLinks, not the raw
            // markdown.
            IconButton(
                contentDescription = stringResource(R.string.chat_copy),
                onClick = { onCopy(SummaryMarkdownParser.stripPageLinks(message.displayText)) },
            ) { ChatCopyIcon(colors.text3) }
        }
        if (showRegenerate) {
            // Passes the message id, the same value MessageList compares with regeneratableId.
            IconButton(
                contentDescription = stringResource(R.string.chat_regenerate),
                onClick = { onRegenerate(message.id) },
            ) { ChatRegenerateIcon(colors.text3) }
        }
    }
}

@Composable
private fun IconButton(
    contentDescription: String,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    // The outer 17dp box sets the layout size, while the inner 40dp box overflows it to give a
    // larger touch area. With ACTION_GAP of 20dp the icon centers are 37dp apart, so two
    // neighbouring 40dp targets overlap by 3dp. indication is null, so presses show no ripple.
    Box(
        modifier = Modifier.size(ACTION_ICON_SIZE),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .requiredSize(ACTION_TOUCH_SIZE)
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClickLabel = contentDescription,
                    onClick = onClick,
                ),
            contentAlignment = Alignment.Center,
        ) { content() }
    }
}

@Composable
private fun LoadEarlierRow(hasMore: Boolean, loading: Boolean, onLoadMore: () -> Unit) {
    val colors = JiLiuTheme.colors
    // Hidden when there are no more pages and none are loading; while loading, the row stays
    // visible but is not clickable, so onLoadMore cannot be fired again.
    if (!hasMore && !loading) return
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .then(
                if (loading) Modifier
                else Modifier.clickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = onLoadMore,
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The loading label reuses the kb_detail_loading_more string.
        Text(
            text = stringResource(if (loading) R.string.kb_detail_loading_more else R.string.chat_load_earlier),
            color = if (loading) colors.text3 else colors.text2,
            fontSize = 13.5.sp,
            fontWeight = if (loading) FontWeight.Normal else FontWeight.Medium,
        )
    }
}

@Composable
private fun EmptyChat() {
    val colors = JiLiuTheme.colors
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 44.dp, end = 44.dp, bottom = BOTTOM_SPACE),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(R.string.chat_empty),
            color = colors.text3,
            fontSize = 13.5.sp,
            lineHeight = 13.5.sp * 1.7f,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * runCatching is inline, so `return false` exits copyToClipboard itself, which means a missing
 * service returns false without logging. Exceptions from the lookup or from setPrimaryClip are
 * logged as a warning and turned into false by getOrDefault.
 */
private fun Context.copyToClipboard(text: String): Boolean = runCatching {
    val clipboard = getSystemService(ClipboardManager::class.java) ?: return false
    clipboard.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, text))
    true
}.onFailure { error ->
    JiLiuLog.w(
        "Chat",
        "复制 AI 回复到剪贴板失败",
        error,
    )
}.getOrDefault(false)

/**
 * Label passed to ClipData.newPlainText for every copied reply.
 */
private const val CLIP_LABEL = "Jiliu chat"
private const val BUBBLE_MAX_WIDTH_FRACTION = 0.80f
private const val SKELETON_ROWS = 3
private const val BOTTOM_SPACER_KEY = "chat-bottom-space"
private const val TOP_SPACER_KEY = "chat-top-space"
private val BUBBLE_FONT_SIZE = 14.5.sp
/**
 * 14.5sp × 1.65 gives about 23.9sp per line.
 */
private val BUBBLE_LINE_HEIGHT = BUBBLE_FONT_SIZE * 1.65f
private val CANCELLED_FONT_SIZE = 13.5.sp
/**
 * 13.5sp × 1.7 gives about 22.95sp per line; EmptyChat uses the same ratio inline.
 */
private val CANCELLED_LINE_HEIGHT = CANCELLED_FONT_SIZE * 1.7f
private val MESSAGE_GAP = 14.dp
private val ACTION_GAP = 20.dp
private val ACTION_ICON_SIZE = 17.dp
private val ACTION_TOUCH_SIZE = 40.dp
/**
 * Serves as both the starting height of the bottom spacer and the bottom padding of EmptyChat.
 */
private val BOTTOM_SPACE = 92.dp
private val TOP_SPACE = 18.dp
/**
 * The 5dp bottom-start corner is tighter than the other 16dp corners.
 */
private val UserBubbleShape = RoundedCornerShape(
    topStart = 16.dp, topEnd = 16.dp, bottomStart = 5.dp, bottomEnd = 16.dp,
)
