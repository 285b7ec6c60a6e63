/*
 * Runs the screen that creates a document or image output for one knowledge base. At construction
 * it reads the base id and output type from navigation arguments and fetches the matching option
 * lists into a single state flow. The sheet, selector and text handlers then edit that same state.
 * submit reads the state once, builds the request and sends it through the repository with an
 * idempotency key. On success it hands the new output id to the caller; on failure it shows a
 * toast, and a rejected option also triggers a fresh options load.
 */
package com.calsatec.jiliu.features.outputs.create

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.OutputCreateIn
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.outputs.data.CreateOutputResult
import com.calsatec.jiliu.features.outputs.data.OutputOptionsResult
import com.calsatec.jiliu.features.outputs.data.OutputsRepository
import com.calsatec.jiliu.networking.ApiAssetUrl
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.ErrorCodes
import com.calsatec.jiliu.networking.isRateLimited
import com.calsatec.jiliu.support.IdempotencyKeyHolder
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// outputType 从导航参数读取后不再变化(文档/图片)。
@HiltViewModel
class OutputCreateViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val outputsRepository: OutputsRepository,
    private val apiAssetUrl: ApiAssetUrl,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the navigation argument is
     * absent, so the screen cannot open without a knowledge base id.
     */
    private val knowledgeBaseId: String = checkNotNull(savedStateHandle["kbId"])
    /**
     * Only the exact value "image" selects the image option loader; any other string loads
     * document options.
     */
    private val outputType: String = checkNotNull(savedStateHandle["outputType"])

    /**
     * The initial state holds only the type; option lists, selected keys and texts are filled in
     * later by the loaders and handlers.
     */
    private val _uiState = MutableStateFlow(OutputCreateUiState(outputType = outputType))
    val uiState: StateFlow<OutputCreateUiState> = _uiState.asStateFlow()

    // 同一组参数的"生成/重试"复用幂等键;生成成功后失效。
    private val submitKeys = IdempotencyKeyHolder<OutputCreateIn>("生成输出")
    /**
     * Holds the last launched create request, so submit can refuse a new one while this one is
     * still active.
     */
    private var submitJob: Job? = null

    init {
        // Starts the first fetch as soon as the ViewModel exists.
        loadOptions()
    }

    // init 自动拉一次,失败后可再次调用重拉;装配时保留已选 key 与已填的 topic / extraInstructions。
    fun loadOptions() {
        // Both failure flags are cleared before each attempt, so a retry shows loading instead of
        // the previous error.
        _uiState.update { it.copy(loadingOptions = true, optionsFailed = false, optionsOffline = false) }
        viewModelScope.launch {
            if (outputType == "image") loadImageOptions() else loadDocOptions()
        }
    }

    private suspend fun loadDocOptions() {
        // Each backend list is mapped to OutputOptionUi; only document types keep a description.
        when (val result = outputsRepository.docOptions()) {
            is OutputOptionsResult.Loaded -> {
                val docTypes = result.options.docTypes.map {
                    OutputOptionUi(key = it.key, label = it.label, description = it.description)
                }
                val docLengths = result.options.docLengths.map {
                    OutputOptionUi(key = it.key, label = it.label)
                }
                val languages = result.options.languages.map {
                    OutputOptionUi(key = it.key, label = it.label)
                }
                // Example: the user picked length "long", and a reload offers [short, medium].
                // keptOrFirst then falls back to "short", while a doc type that is still offered
                // stays selected.
                _uiState.update { current ->
                    current.copy(
                        loadingOptions = false,
                        docTypes = docTypes,
                        docLengths = docLengths,
                        languages = languages,
                        // 默认选中首项;重拉时保留用户已选
                        docTypeKey = keptOrFirst(current.docTypeKey, docTypes),
                        docLengthKey = keptOrFirst(current.docLengthKey, docLengths),
                        languageKey = keptOrFirst(current.languageKey, languages),
                    )
                }
            }
            is OutputOptionsResult.Failed -> {
                // optionsOffline is true only when the failure carries no ApiError. The lists and
                // keys from any earlier load are left as they were.
                _uiState.update {
                    it.copy(
                        loadingOptions = false,
                        optionsFailed = true,
                        optionsOffline = result.error == null,
                    )
                }
            }
        }
    }

    /**
     * The current key is kept only if some option has that key; otherwise the first option's key
     * is used. The result is null when the list is empty, e.g. (null, []) gives null and ("a", [b,
     * c]) gives "b".
     */
    private fun keptOrFirst(selected: String?, options: List<OutputOptionUi>): String? =
        selected?.takeIf { key -> options.any { it.key == key } } ?: options.firstOrNull()?.key

    private suspend fun loadImageOptions() {
        when (val result = outputsRepository.imageOptions()) {
            is OutputOptionsResult.Loaded -> {
                // 风格缩略图是相对路径,装配时补全为绝对地址
                val styles = result.options.styles.map {
                    // The style icon goes through apiAssetUrl.absolute, while ratios and languages
                    // carry only key and label.
                    OutputOptionUi(
                        key = it.key,
                        label = it.label,
                        iconUrl = apiAssetUrl.absolute(it.iconUrl),
                    )
                }
                val ratios = result.options.ratios.map {
                    OutputOptionUi(key = it.key, label = it.label)
                }
                val languages = result.options.languages.map {
                    OutputOptionUi(key = it.key, label = it.label)
                }
                // Same rule as for documents: the first item is the default, and a selection the
                // user already made is kept while it is still offered.
                _uiState.update { current ->
                    current.copy(
                        loadingOptions = false,
                        imageStyles = styles,
                        imageRatios = ratios,
                        languages = languages,
                        imageStyleKey = keptOrFirst(current.imageStyleKey, styles),
                        imageRatioKey = keptOrFirst(current.imageRatioKey, ratios),
                        languageKey = keptOrFirst(current.languageKey, languages),
                    )
                }
            }
            is OutputOptionsResult.Failed -> {
                // Same failure handling as for documents: loadingOptions ends and the earlier
                // option data is kept.
                _uiState.update {
                    it.copy(
                        loadingOptions = false,
                        optionsFailed = true,
                        optionsOffline = result.error == null,
                    )
                }
            }
        }
    }

    /**
     * Only one sheet is tracked at a time; opening another replaces it.
     */
    fun openSheet(sheet: OutputCreateSheet) = _uiState.update { it.copy(sheet = sheet) }

    /**
     * A null sheet means no sheet is shown.
     */
    fun closeSheet() = _uiState.update { it.copy(sheet = null) }

    /**
     * Picking from a sheet also closes it, in the same state update.
     */
    fun selectDocType(key: String) = _uiState.update { it.copy(docTypeKey = key, sheet = null) }

    /**
     * Unlike the other selectors, this leaves sheet unchanged.
     */
    fun selectDocLength(key: String) = _uiState.update { it.copy(docLengthKey = key) }

    fun selectImageStyle(key: String) = _uiState.update { it.copy(imageStyleKey = key, sheet = null) }

    fun selectImageRatio(key: String) = _uiState.update { it.copy(imageRatioKey = key, sheet = null) }

    fun selectLanguage(key: String) = _uiState.update { it.copy(languageKey = key, sheet = null) }

    /**
     * Input longer than the limit is cut, not rejected. For example, pasting 1000 characters keeps
     * the first 800.
     */
    fun onTopicChange(text: String) = _uiState.update {
        it.copy(topic = text.take(MAX_TOPIC))
    }

    fun onExtraInstructionsChange(text: String) = _uiState.update {
        it.copy(extraInstructions = text.take(MAX_EXTRA_INSTRUCTIONS))
    }

    /**
     * Clearing the toast after display keeps the same message from being shown again.
     */
    fun onToastShown() = _uiState.update { it.copy(toast = null) }

    /**
     * onCreated receives the id of the accepted output and is called on the coroutine launched
     * below.
     */
    fun submit(onCreated: (String) -> Unit) {
        val state = _uiState.value
        if (!state.canSubmit) return // 前置校验:类型/主题/选项未就绪时不提交
        if (submitJob?.isActive == true) return // 防重入:生成中再点不起第二发

        // 选项全是后端下发 key 直传回去;extraInstructions 留空发 null,别发空串
        val body = OutputCreateIn(
            outputType = state.outputType,
            topic = state.topic.trim(),
            language = state.languageKey ?: "",
            docType = state.docTypeKey.takeIf { state.isImage.not() },
            docLength = state.docLengthKey.takeIf { state.isImage.not() },
            imageStyle = state.imageStyleKey.takeIf { state.isImage },
            imageRatio = state.imageRatioKey.takeIf { state.isImage },
            extraInstructions = state.extraInstructions.trim().takeIf { it.isNotEmpty() },
        )
        // The key is computed from the exact body that will be sent and is captured before launch,
        // so the request carries the key that belongs to this body.
        val idempotencyKey = submitKeys.keyFor(body)

        // submitting is set before launching, so the UI reflects the pending request at once.
        _uiState.update { it.copy(submitting = true) }
        // Storing the Job is what lets the isActive guard above block double taps until this
        // coroutine finishes.
        submitJob = viewModelScope.launch {
            when (
                val result = outputsRepository.createOutput(knowledgeBaseId, body, idempotencyKey)
            ) {
                is CreateOutputResult.Accepted -> {
                    submitKeys.consume() // 成功才失效键:失败重试沿用同键防双生成
                    _uiState.update { it.copy(submitting = false) }
                    // This is reached only on Accepted, after submitting is cleared. On failure
                    // the caller's callback never runs.
                    onCreated(result.outputId)
                }
                is CreateOutputResult.Failed -> {
                    // The error may be null, which failureToast maps to the network message.
                    val error = result.error
                    val code = error?.code
                    // Reloading lets keptOrFirst replace any key the backend no longer offers, so
                    // the user's next submit can succeed.
                    if (code == ErrorCodes.INVALID_OUTPUT_OPTION) {
                        JiLiuLog.w(TAG, "生成参数不在选项列表里,降级去向:重新拉一遍选项让用户重选")
                        // This refetches the options. It runs in the same coroutine before the
                        // toast update below, so the reload flags are set before submitting is
                        // cleared.
                        loadOptions()
                    } else if (code == ErrorCodes.RATE_LIMITED) {
                        // This only logs; the rate-limit text comes from failureToast.
                        JiLiuLog.i(TAG, "生成触发限流 429 类型=${state.outputType},提示今日额度已用完")
                    }
                    // Both failure branches end here, ending the submitting state and setting the
                    // toast.
                    _uiState.update {
                        it.copy(
                            submitting = false,
                            toast = failureToast(error),
                        )
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order: rate limit, then a non-blank backend message, then a local
     * string chosen by code. A null error gives error_network. An error with a null code and a
     * blank message gives error_generic. INVALID_OUTPUT_OPTION with no message gives the
     * invalid-option string.
     */
    private fun failureToast(error: ApiError?): UiText {
        // isRateLimited is read on a nullable receiver, so this check runs even when error is
        // null.
        if (error.isRateLimited) return UiText.Local(R.string.output_create_rate_limited)
        // 后端给了可读文案就直接展示
        error?.message?.takeIf { it.isNotBlank() }?.let { return UiText.Backend(it) }
        return UiText.Local(
            when (error?.code) {
                null -> if (error == null) R.string.error_network else R.string.error_generic
                ErrorCodes.INVALID_OUTPUT_OPTION -> R.string.output_create_invalid_option
                else -> R.string.error_generic
            }
        )
    }

    private companion object {
        /**
         * Limits are counted in Kotlin Char units, because take cuts by UTF-16 code units.
         */
        const val MAX_TOPIC = 800
        const val MAX_EXTRA_INSTRUCTIONS = 5000
        /**
         * Log tag used by both JiLiuLog calls in submit.
         */
        const val TAG = "OutputCreate"
    }
}
