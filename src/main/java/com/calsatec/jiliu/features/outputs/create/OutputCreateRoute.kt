/*
 * Connects OutputCreateViewModel's state flow to the stateless OutputCreateScreen, plus at most
 * one bottom sheet picked by uiState.sheet. Screen events are passed as view-model method
 * references. Only submit is wrapped in a lambda, so that onCreated can be passed into it. The
 * route holds no state of its own.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calsatec.jiliu.R

/**
 * Wires the view model into the stateless screen. onCreated is passed to submit as its success
 * callback and receives the new output id.
 */
@Composable
fun OutputCreateRoute(
    onBack: () -> Unit,
    onCreated: (outputId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: OutputCreateViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. Each new
    // state recomposes both the screen and the sheet block below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The screen is always composed, and any open sheet is drawn on top of it rather than in its
    // place.
    OutputCreateScreen(
        state = uiState,
        onBack = onBack,
        onOpenSheet = viewModel::openSheet,
        onTopicChange = viewModel::onTopicChange,
        onSelectDocLength = viewModel::selectDocLength,
        onExtraInstructionsChange = viewModel::onExtraInstructionsChange,
        onSubmit = { viewModel.submit(onCreated = onCreated) },
        onRetryOptions = viewModel::loadOptions,
        onToastShown = viewModel::onToastShown,
        modifier = modifier,
    )

    // Each sheet reads its options and selected key from the same uiState, so the marked choice
    // follows state updates.
    when (uiState.sheet) {
        // A null sheet means no sheet is shown, so nothing extra is composed.
        null -> Unit
        // DocType and ImageStyle have their own sheet composables, while ImageRatio and Language
        // share the generic OptionListSheet with a title.
        OutputCreateSheet.DocType -> DocTypeSheet(
            options = uiState.docTypes,
            selectedKey = uiState.docTypeKey,
            onSelect = viewModel::selectDocType,
            onDismiss = viewModel::closeSheet,
        )
        OutputCreateSheet.ImageStyle -> ImageStyleSheet(
            options = uiState.imageStyles,
            selectedKey = uiState.imageStyleKey,
            onSelect = viewModel::selectImageStyle,
            onDismiss = viewModel::closeSheet,
        )
        // The title is resolved through stringResource, so it follows the current locale.
        OutputCreateSheet.ImageRatio -> OptionListSheet(
            title = stringResource(R.string.output_create_sheet_image_ratio),
            options = uiState.imageRatios,
            selectedKey = uiState.imageRatioKey,
            onSelect = viewModel::selectImageRatio,
            onDismiss = viewModel::closeSheet,
        )
        // Only the language list passes tall = true: it is long enough to need the taller sheet.
        OutputCreateSheet.Language -> OptionListSheet(
            title = stringResource(R.string.output_create_sheet_language),
            options = uiState.languages,
            selectedKey = uiState.languageKey,
            onSelect = viewModel::selectLanguage,
            onDismiss = viewModel::closeSheet,
            tall = true,
        )
    }
}
