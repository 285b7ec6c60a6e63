/*
 * Backs the profile screen by loading the profile and two option lists at once, then editing four
 * sub-sections (nickname, gender, age, occupations) through drafts kept in one StateFlow. Each
 * start*Edit call seeds its draft from the saved value and marks the section as being edited. Each
 * save call either sends a request through the repository or, when nothing changed, skips the
 * request. In both cases it emits a one-shot Saved event so the UI can close the sub-section. The
 * UI must call stopEditing after the sub-section closes, or entering that same section again is
 * refused.
 */
package com.calsatec.jiliu.features.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.R
import com.calsatec.jiliu.api.models.MeOut
import com.calsatec.jiliu.api.models.OptionOut
import com.calsatec.jiliu.api.models.ProfilePatchIn
import com.calsatec.jiliu.designsystem.UiText
import com.calsatec.jiliu.features.settings.MeResult
import com.calsatec.jiliu.networking.ApiError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: ProfileRepository,
    private val yearProvider: CurrentYearProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * A buffered channel lets send return without waiting for a collector until the buffer fills,
     * and receiveAsFlow hands each event to only one collector.
     */
    private val _events = Channel<ProfileEvent>(Channel.BUFFERED)
    val events: Flow<ProfileEvent> = _events.receiveAsFlow()

    // 当前是哪一个子项在改 —— 进入子项时记下，stopEditing 时清掉
    private var editingSection: ProfileSection? = null

    // 无改动退出的 Saved 已发出 —— 进入子项或 stopEditing 时清掉
    private var finishSent = false

    init {
        load()
    }

    /** 拉取资料和两套分类项 */
    fun load() {
        // The flags are set before launching, so the UI shows loading at once, and a retry clears
        // the previous failure.
        _uiState.update { it.copy(loading = true, loadFailed = false, optionsLoading = true) }
        viewModelScope.launch {
            // The three requests run at the same time, so the total wait is roughly that of the
            // slowest one.
            val meDeferred = async { repository.me() }
            val genderDeferred = async { repository.loadGenderOptions() }
            val workDeferred = async { repository.loadWorkOptions() }

            val meResult = meDeferred.await()
            val genderResult = genderDeferred.await()
            val workResult = workDeferred.await()

            // All three results are applied in a single update. A failed option list keeps the
            // options already shown and only raises its failure flag.
            _uiState.update { current ->
                val next = current.copy(
                    loading = false,
                    genderOptions = genderResult.optionsOr(current.genderOptions),
                    workOptions = workResult.optionsOr(current.workOptions),
                    optionsLoading = false,
                    genderOptionsFailed = genderResult is ProfileOptionsResult.Failed,
                    workOptionsFailed = workResult is ProfileOptionsResult.Failed,
                )
                // A failure with no error object counts as offline, which matches toUiText
                // treating a null error as a network error. On failure the profile fields already
                // in state stay as they were.
                when (meResult) {
                    is MeResult.Loaded -> next.withProfile(meResult.me)
                    is MeResult.Failed -> next.copy(
                        loadFailed = true,
                        loadFailedOffline = meResult.error == null,
                    )
                }
            }
        }
    }

    /** 进入昵称子项 */
    fun startNicknameEdit() {
        if (!enterSection(ProfileSection.Nickname)) return
        _uiState.update { it.copy(nicknameDraft = it.displayName, error = null) }
    }

    /** 昵称草稿改变 */
    fun onNicknameChange(value: String) {
        _uiState.update { it.copy(nicknameDraft = value) }
    }

    /**
     * 保存昵称：trim 后为空不发；与原值一样 → 退出不发。
     * 保存中(saving) 防重入。
     */
    fun saveNickname() {
        val state = _uiState.value
        // The comparison uses the trimmed draft against displayName, which is stored trimmed. For
        // example, the draft "Ann " with the saved name "Ann" exits without a request.
        val trimmed = state.nicknameDraft.trim()
        // While a request is in flight, repeated taps do nothing.
        if (state.saving) return
        if (trimmed.isEmpty()) return
        if (trimmed == state.displayName) {
            finishWithoutSaving()
            return
        }
        patchProfile(ProfilePatchIn(displayName = trimmed))
    }

    /** 进入性别子项 */
    fun startGenderEdit() {
        if (!enterSection(ProfileSection.Gender)) return
        _uiState.update { it.copy(genderDraft = it.gender, error = null) }
    }

    /** 选中性别草稿值 */
    fun onGenderPick(key: String) {
        _uiState.update { it.copy(genderDraft = key) }
    }

    /** 保存性别：与原值一样 → 退出不发 */
    fun saveGender() {
        val state = _uiState.value
        if (state.saving) return
        // If no gender has been picked and none is saved, the draft is null and saving does
        // nothing.
        val draft = state.genderDraft ?: return
        if (draft == state.gender) {
            finishWithoutSaving()
            return
        }
        patchProfile(ProfilePatchIn(gender = draft))
    }

    /** 进入年龄子项：挑选器默认落在 ageStart 这一行 */
    fun startAgeEdit() {
        if (!enterSection(ProfileSection.Age)) return
        // The draft starts at ageStart rather than age, so the picker opens on its default row.
        _uiState.update { it.copy(ageDraft = it.ageStart, error = null) }
    }

    /** 选中年龄 */
    fun onAgePick(age: Int) {
        _uiState.update { it.copy(ageDraft = age) }
    }

    /** 保存年龄：把选中年龄反推成出生年发上去 */
    fun saveAge() {
        val state = _uiState.value
        if (state.saving) return
        val targetBirthYear = birthYearOfAge(state.ageDraft, yearProvider.currentYear())
        // When no birth year is stored yet, any picked age is sent, even without a change.
        if (state.birthYear != null && targetBirthYear == state.birthYear) {
            finishWithoutSaving()
            return
        }
        patchProfile(ProfilePatchIn(birthYear = targetBirthYear))
    }

    /** 进入职业子项：草稿灌入已选，备注灌入原值 */
    fun startOccupationsEdit() {
        if (!enterSection(ProfileSection.Occupations)) return
        _uiState.update {
            it.copy(
                occupationsDraft = it.occupations.toSet(),
                occupationsNoteDraft = it.occupationsNote,
                error = null,
            )
        }
    }

    /** 职业芯片切换 */
    fun toggleOccupation(key: String) {
        _uiState.update { it.copy(occupationsDraft = it.occupationsDraft.toggle(key)) }
    }

    /** 备注草稿改变 */
    fun onOccupationsNoteChange(value: String) {
        _uiState.update { it.copy(occupationsNoteDraft = value) }
    }

    /**
     * 保存职业：草稿集合与备注(trim 后)都没变 → 退出不发；
     * 否则去掉选项表里没有的 key 再发。
     */
    fun saveOccupations() {
        val state = _uiState.value
        if (state.saving) return
        val draftUnchanged = state.occupationsDraft == state.occupations.toSet()
        // Only the draft is trimmed here, so the draft "x " against the saved note "x" counts as
        // unchanged.
        val noteUnchanged = state.occupationsNoteDraft.trim() == state.occupationsNote
        if (draftUnchanged && noteUnchanged) {
            finishWithoutSaving()
            return
        }
        // The draft keys are filtered against the loaded workOptions before they are sent.
        saveTags(
            occupations = dropUnknownKeys(state.occupationsDraft.toList(), state.workOptions),
            occupationsNote = state.occupationsNoteDraft,
        )
    }

    /** 清掉错误气泡 */
    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    /** 子项退出后调用：清掉编辑标记 */
    fun stopEditing() {
        // Both markers are cleared here. Without this call, enterSection rejects the same section
        // the next time, and finishWithoutSaving stays silent.
        editingSection = null
        finishSent = false
    }

    /** 记下正在编辑的子项；若该子项已在编辑中则拒绝重复进入（连点防护） */
    private fun enterSection(section: ProfileSection): Boolean {
        // A second entry into the section already being edited is refused. Entering a different
        // section replaces the marker.
        if (editingSection == section) return false
        editingSection = section
        finishSent = false
        return true
    }

    /** 发保存并在响应里对表单定格：成功 → Saved 事件，失败 → 气泡 + 留着表单 */
    private fun patchProfile(patch: ProfilePatchIn) {
        // saving is set synchronously before the coroutine starts, so a second save call made
        // right away returns at its saving check.
        _uiState.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.updateProfile(patch)) {
                is UpdateProfileResult.Done -> {
                    val profile = result.profile
                    // The server response, not the draft, becomes the saved value, and age and
                    // ageStart are recomputed from the returned birth year.
                    val currentYear = yearProvider.currentYear()
                    _uiState.update {
                        it.copy(
                            displayName = profile.displayName?.trim().orEmpty(),
                            gender = profile.gender,
                            birthYear = profile.birthYear,
                            age = ageOfBirthYear(profile.birthYear, currentYear),
                            ageStart = initialAgeOf(profile.birthYear, currentYear),
                            saving = false,
                        )
                    }
                    // The event is sent after the state update, so the UI already holds the saved
                    // values when it closes the sub-section.
                    _events.send(ProfileEvent.Saved)
                }
                is UpdateProfileResult.Failed -> _uiState.update {
                    // The drafts are left as they are and saving is cleared, so the user can fix
                    // the input and retry.
                    it.copy(saving = false, error = result.error.toUiText())
                }
            }
        }
    }

    /** 职业/备注发保存，响应里定格职业和备注 */
    private fun saveTags(occupations: List<String>, occupationsNote: String) {
        _uiState.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.saveTags(occupations, occupationsNote)) {
                is SaveTagsResult.Done -> {
                    val profile = result.profile
                    // Only the occupation fields come from this response, and null lists or notes
                    // become empty.
                    _uiState.update {
                        it.copy(
                            occupations = profile.occupations.orEmpty(),
                            occupationsNote = profile.occupationsNote.orEmpty(),
                            saving = false,
                        )
                    }
                    _events.send(ProfileEvent.Saved)
                }
                is SaveTagsResult.Failed -> _uiState.update {
                    it.copy(saving = false, error = result.error.toUiText())
                }
            }
        }
    }

    /** 无改动直接退出 —— 仍发一个 Saved 让 UI 关闭子项 */
    private fun finishWithoutSaving() {
        // Repeated unchanged saves produce only one Saved event until enterSection or stopEditing
        // resets the flag.
        if (finishSent) return
        finishSent = true
        // send is a suspending call, so it is launched in the ViewModel scope.
        viewModelScope.launch { _events.send(ProfileEvent.Saved) }
    }

    /** 用拉到的资料定格表单的资料字段 */
    private fun ProfileUiState.withProfile(me: MeOut): ProfileUiState {
        // Null fields from the server become empty values, and the name is trimmed so that later
        // comparisons with trimmed drafts match.
        return copy(
            displayName = me.displayName?.trim().orEmpty(),
            gender = me.gender,
            birthYear = me.birthYear,
            age = ageOfBirthYear(me.birthYear, yearProvider.currentYear()),
            ageStart = initialAgeOf(me.birthYear, yearProvider.currentYear()),
            occupations = me.occupations.orEmpty(),
            occupationsNote = me.occupationsNote.orEmpty(),
        )
    }

    /** 选项表加载失败保留旧选项 */
    private fun ProfileOptionsResult.optionsOr(current: List<OptionOut>): List<OptionOut> =
        (this as? ProfileOptionsResult.Loaded)?.options ?: current

    /**
     * For example, toggling "a" in {"a"} gives {}, and toggling "b" in {"a"} gives {"a", "b"}.
     */
    private fun Set<String>.toggle(key: String): Set<String> = if (contains(key)) this - key else this + key

    /** 后端有消息就直接显示；没有错误对象视为网络错误，否则显示通用错误 */
    private fun ApiError?.toUiText(): UiText {
        // The checks run in order: a backend message wins, then a null error shows the network
        // text, and an error without a message shows the generic text.
        val message = this?.message
        if (message != null) return UiText.Backend(message)
        if (this == null) return UiText.Local(R.string.error_network)
        return UiText.Local(R.string.error_generic)
    }
}
