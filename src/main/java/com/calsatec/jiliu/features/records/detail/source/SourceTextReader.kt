/*
 * Shows a local text file in a full-screen dialog. SourceTextReader opens the Dialog, and
 * FullScreenWindow reconfigures its window. SourceTextReaderContent then reads the file on the IO
 * dispatcher and switches between a spinner, a failure view with retry, and ReaderBody. ReaderBody
 * renders either parsed Markdown blocks or one selectable plain Text. Its loading state is
 * remembered per File, so passing a different file resets the content, the failure flag and the
 * retry counter.
 */
package com.calsatec.jiliu.features.records.detail.source

import android.graphics.Color
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SecondaryTopBar
import com.calsatec.jiliu.designsystem.StateViewContent
import com.calsatec.jiliu.designsystem.StateViewSpecs
import com.calsatec.jiliu.designsystem.theme.JiLiuTheme
import com.calsatec.jiliu.features.markdown.SummaryBlockView
import com.calsatec.jiliu.features.markdown.SummaryMarkdownParser
import com.calsatec.jiliu.support.log.JiLiuLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 来源文本阅读层
 *
 * 读取本地来源文件,并复用总结 Markdown 渲染。
 */
@Composable
fun SourceTextReader(
    file: File,
    markdown: Boolean,
    onClose: () -> Unit
) {
    // With usePlatformDefaultWidth off the dialog can span the full width. With
    // decorFitsSystemWindows off it draws behind the system bars, which is why the content pads
    // for the status and navigation bars itself.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        FullScreenWindow()
        SourceTextReaderContent(file = file, markdown = markdown, onClose = onClose)
    }
}

@Composable
private fun FullScreenWindow() {
    val view = LocalView.current
    // If the parent is not a DialogWindowProvider, window is null and the SideEffect below does
    // nothing.
    val window = (view.parent as? DialogWindowProvider)?.window
    // For example, a background luminance of 0.9 sets the light-bar appearance (dark icons), while
    // 0.2 leaves it off.
    val lightStatusBar = JiLiuTheme.colors.background.luminance() > 0.5f
    // SideEffect runs after every successful recomposition, so a theme change that flips
    // lightStatusBar is reapplied to the window.
    SideEffect {
        val current = window ?: return@SideEffect
        current.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        current.setDimAmount(0f)
        // Without this flag, the transparent bar colours set next have no effect.
        current.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        current.statusBarColor = Color.TRANSPARENT
        current.navigationBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(current, current.decorView)
            .isAppearanceLightStatusBars = lightStatusBar
    }
}

@Composable
private fun SourceTextReaderContent(
    file: File,
    markdown: Boolean,
    onClose: () -> Unit
) {
    val colors = JiLiuTheme.colors
    var content by remember(file) { mutableStateOf<String?>(null) }
    var failed by remember(file) { mutableStateOf(false) }
    // Only ever incremented; each increment relaunches the LaunchedEffect below.
    var retryKey by remember(file) { mutableIntStateOf(0) }

    // 读取涉及本地文件 IO,只在后台处理,绝不把完整正文写入日志。
    LaunchedEffect(file, retryKey) {
        // Clearing both values makes a retry show the spinner instead of the previous failure
        // view.
        content = null
        failed = false
        val loaded = withContext(Dispatchers.IO) {
            // Any read exception becomes null. An empty file yields an empty string, not a
            // failure, so it shows an empty body.
            runCatching { file.readText() }
                .onFailure {
                    // Only the file name is logged, never the path or the text.
                    JiLiuLog.w(TAG, "\u8bfb\u53d6\u6765\u6e90\u6587\u672c\u5931\u8d25 path=${file.name}", it)
                }
                .getOrNull()
        }
        // Stripping a leading byte order mark keeps it out of both the displayed text and the
        // Markdown input.
        if (loaded == null) failed = true else content = loaded.removePrefix(BOM)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SecondaryTopBar(
            title = stringResource(R.string.record_source_reader_title),
            onBack = onClose
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // Order matters: a failed read also leaves content null, so failed must be checked
            // first.
            when {
                failed -> StateViewContent(
                    spec = StateViewSpecs.loadFailed(),
                    onAction = { retryKey++ }
                )
                content == null -> CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(28.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp
                )
                else -> ReaderBody(text = content.orEmpty(), markdown = markdown)
            }
        }
    }
}

@Composable
private fun ReaderBody(
    text: String,
    markdown: Boolean
) {
    val colors = JiLiuTheme.colors
    // Keyed on text and markdown, so the size check and its debug log run once per text, not on
    // every recomposition.
    val useMarkdown = remember(text, markdown) {
        if (text.length > MAX_MARKDOWN_CHARS) {
            JiLiuLog.d(TAG, "\u6765\u6e90\u6587\u672c\u8d85\u8fc7 1MB,\u6309\u7eaf\u6587\u672c\u663e\u793a chars=${text.length}")
        }
        // For example, a file of 1,200,000 chars with markdown true shows as plain text, while one
        // of 999,999 chars is parsed.
        markdown && text.length <= MAX_MARKDOWN_CHARS
    }
    val blocks = remember(text, useMarkdown) {
        // Parsing is cached, and skipped entirely in plain mode.
        if (useMarkdown) SummaryMarkdownParser.parse(text) else emptyList()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = ContentPadding
    ) {
        if (useMarkdown) {
            // Each block is a separate lazy item, so only visible blocks are composed. Wiki links
            // are inert here because the callback is empty.
            items(blocks.size) { index ->
                SummaryBlockView(
                    block = blocks[index],
                    onOpenWikiPage = {}
                )
            }
        } else {
            // Plain text is a single item, so the whole string is laid out at once;
            // SelectionContainer lets the reader select and copy it.
            item {
                SelectionContainer {
                    Text(
                        text = text,
                        color = colors.text2,
                        fontSize = 15.sp,
                        lineHeight = 15.sp * 1.9f
                    )
                }
            }
        }
    }
}

private const val TAG = "SourceFile"
private const val BOM = "\uFEFF"
/**
 * Compared against String.length, which counts UTF-16 chars, not bytes.
 */
private const val MAX_MARKDOWN_CHARS = 1_000_000
private val ContentPadding = PaddingValues(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 40.dp)
