/*
 * Drives the onboarding screen: the UI observes state through a StateFlow, and navigation goes out
 * once through a buffered channel. Creating the view model starts loading work options. Submit and
 * skip both run submitProfile, which marks submitting, calls the repository, clears the flag, and
 * then either emits Finished or records an error.
 */
package com.calsatec.jiliu.features.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.networking.ApiError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 新用户首屏收集"你的工作方式"。体验为先：
 * - 预设选项拉失败：不阻断（可留空），内联提示 + 允许重试 / 跳过；
 * - 提交成功就 [OnboardingEvent.Finished] 离开引导，失败则留本页提示错误。
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val repository: OnboardingRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    /**
     * Buffered, so Finished waits in the queue until the screen collects it instead of suspending
     * the sender; receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<OnboardingEvent>(Channel.BUFFERED)
    val events: Flow<OnboardingEvent> = _events.receiveAsFlow()

    init {
        loadOptions()
    }

    /**
     * Also used for retry: optionsFailed is cleared first so the inline warning hides while
     * loading, and a failure leaves any earlier workOptions in place.
     */
    fun loadOptions() {
        _uiState.update { it.copy(loadingOptions = true, optionsFailed = false) }
        viewModelScope.launch {
            when (val result = repository.loadWorkOptions()) {
                is OptionsResult.Loaded -> _uiState.update {
                    it.copy(loadingOptions = false, optionsFailed = false, workOptions = result.options)
                }
                is OptionsResult.Failed -> _uiState.update {
                    it.copy(loadingOptions = false, optionsFailed = true)
                }
            }
        }
    }

    fun toggleOccupation(key: String) = _uiState.update {
        it.copy(selectedOccupations = toggle(it.selectedOccupations, key))
    }

    fun onOccupationsNoteChange(value: String) = _uiState.update {
        it.copy(occupationsNote = value)
    }

    fun submit() {
        val state = _uiState.value
        // Ignores repeat taps while a request is in flight; submitProfile sets the flag
        // synchronously, before its coroutine starts.
        if (state.submitting) return
        submitProfile(
            occupations = state.selectedOccupations.toList(),
            occupationsNote = state.occupationsNote,
            forceFinish = false,
        )
    }

    /**
     * 跳过采集：做一次空提交，无论成败都离开引导。
     */
    fun skip() {
        if (_uiState.value.submitting) return
        // Sends no occupations and a null note; forceFinish makes even a failed request leave
        // onboarding.
        submitProfile(occupations = emptyList(), occupationsNote = null, forceFinish = true)
    }

    private fun submitProfile(
        occupations: List<String>,
        occupationsNote: String?,
        forceFinish: Boolean,
    ) {
        _uiState.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            val result = repository.submit(occupations, occupationsNote)
            // submitting is cleared before branching so a failed submit can be retried; the
            // Done-or-forced branch is checked first, so a failed skip finishes without setting
            // error.
            _uiState.update { it.copy(submitting = false) }
            when {
                // 成功，或显式跳过（force）：离开引导。
                result is SubmitOnboardingResult.Done || forceFinish -> _events.send(OnboardingEvent.Finished)
                result is SubmitOnboardingResult.Failed ->
                    _uiState.update { it.copy(error = result.error.toUiText()) }
            }
        }
    }

    /**
     * Flips membership: with {"a"}, toggling "a" gives {} and toggling "b" gives {"a", "b"}.
     */
    private fun toggle(selected: Set<String>, key: String): Set<String> =
        if (key in selected) selected - key else selected + key

    /**
     * A backend message wins; a null ApiError counts as a network error, and one without a message
     * as a generic error.
     */
    private fun ApiError?.toUiText(): UiText {
        val message = this?.message
        return when {
            message != null -> UiText.Backend(message)
            this == null -> UiText.Local(R.string.error_network)
            else -> UiText.Local(R.string.error_generic)
        }
    }
}
