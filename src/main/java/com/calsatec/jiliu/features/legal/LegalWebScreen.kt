/*
 * Shows a legal document page: a secondary-page scaffold with the document's title and a back
 * action, filled edge to edge by a WebView. The address comes from the view model; document
 * supplies only the title.
 */
package com.calsatec.jiliu.features.legal

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.calsatec.jiliu.designsystem.SecondaryPageScaffold

/**
 * 法律协议页：标题 + 返回，内容为 [LegalWebViewModel.url] 指向的网页。
 * 页内链接留在本 WebView 里打开。
 */
@Composable
fun LegalWebScreen(
    document: LegalDoc,
    onBack: () -> Unit,
    viewModel: LegalWebViewModel = hiltViewModel(),
) {
    SecondaryPageScaffold(
        title = stringResource(document.titleRes),
        onBack = onBack,
        contentPadding = PaddingValues(),
        scrollable = false,
    ) {
        // factory runs only when the view is created, and no update block is given, so the page
        // loads once. A later change to viewModel.url would not reload it.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    webViewClient = WebViewClient()
                    loadUrl(viewModel.url)
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
