/*
 * Builds the membership page state. On creation it runs load, which fetches the user profile and
 * the membership center at the same time in viewModelScope and waits for both before writing
 * anything. Both results are folded into one MembershipUiState through update and copy, so each
 * outcome changes only the fields it names. A plain loading flag stops a second load while one is
 * running, and selectTab only swaps the selected tab.
 */
package com.calsatec.jiliu.features.membership

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.features.settings.MeResult
import com.calsatec.jiliu.support.Iso8601
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// 会员中心 ViewModel:并行拉用户资料和会员中心数据,合成页面状态。
@HiltViewModel
class MembershipViewModel @Inject constructor(
    private val repository: MembershipRepository,
) : ViewModel() {

    private companion object {
        const val TAG = "Membership"
    }

    /**
     * Re-entry guard for load, separate from uiState.loading. It is cleared only after both
     * requests return, so a load call made in the meantime is dropped, not queued.
     */
    private var loading = false

    private val _uiState = MutableStateFlow(MembershipUiState())
    val uiState: StateFlow<MembershipUiState> = _uiState.asStateFlow()

    init {
        // Fetching starts as soon as the ViewModel is created, so the screen does not have to call
        // load for the first fetch.
        load()
    }

    fun load() {
        // 加载进行中时直接返回,避免重复并发加载。
        if (loading) return
        loading = true
        // Clearing loadFailed lets a retry from the error state show loading again instead of the
        // old error.
        _uiState.update { it.copy(loading = true, loadFailed = false) }
        viewModelScope.launch {
            // 两个请求并行跑,各自独立成功或失败。
            val profileJob = async { repository.me() }
            val rightsJob = async { repository.membership() }

            // Both requests were already started above, so awaiting the profile first does not
            // serialize them; the wait lasts as long as the slower one.
            val profile = profileJob.await()
            val rights = rightsJob.await()
            // The guard is cleared before either result branch runs, so a retry is possible after
            // success as well as after failure.
            loading = false
            // 用户资料拉失败只回落到空昵称,不影响会员中心数据的展示。
            val username = when (profile) {
                is MeResult.Loaded -> profile.me.displayName
                    ?.trim()
                    .orEmpty()
                is MeResult.Failed -> {
                    JiLiuLog.w(TAG, "会员中心拉用户资料失败,昵称回落到兜底称呼")
                    ""
                }
            }

            when (rights) {
                is MembershipResult.Loaded -> {
                    val center = rights.center
                    // 等级卡默认选中当前所在档对应的 tab。
                    val defaultTab = defaultTabOf(center.tier)
                    val expiryDisplay = Iso8601.formatDate(center.expiresAt)
                    // 到期时间有值却解析不出时记 warn,日期位显示占位符。
                    if (center.expiresAt != null && expiryDisplay == null) {
                        JiLiuLog.w(TAG, "会员到期时间解析失败,日期位显示占位符")
                    }
                    // Only tiers present in plans count here. Missing tiers are logged, but the
                    // state is still updated with whatever plans arrived.
                    warnOnMissingPlans(center.plans.map { it.tier })
                    JiLiuLog.d(
                        TAG,
                        "会员中心 tier=${center.tier.value} " +
                            "expires=${expiryDisplay ?: "无"} " +
                            "默认选中 tab=${defaultTab.tier.value}",
                    )
                    // On success loadFailed is reset and selectedTab goes back to the current
                    // tier's tab, so a tab picked before a reload is replaced.
                    _uiState.update {
                        it.copy(
                            loading = false,
                            loadFailed = false,
                            displayName = username,
                            expiresAtText = expiryDisplay,
                            tier = center.tier,
                            plans = center.plans,
                            selectedTab = defaultTab,
                        )
                    }
                }
                is MembershipResult.Failed -> {
                    JiLiuLog.w(TAG, "拉会员中心失败,整页走错误态")
                    // Only these fields change, so displayName and plans from an earlier successful
                    // load stay in state. A failure whose error is null marks the load as
                    // failed offline.
                    _uiState.update {
                        it.copy(
                            loading = false,
                            loadFailed = true,
                            loadFailedOffline = rights.error == null,
                        )
                    }
                }
            }
        }
    }

    // 切换选中的等级 tab;选的就是当前 tab 时不动。
    fun selectTab(tab: MembershipTab) {
        // Returning early skips both the debug log and the state write when the same tab is picked
        // again; the match uses MembershipTab's equals.
        if (_uiState.value.selectedTab == tab) return
        JiLiuLog.d(TAG, "会员中心切到 tab=${tab.tier.value}")
        _uiState.update { it.copy(selectedTab = tab) }
    }

    // 对照表里缺哪一档套餐,就落一条本地 warn。
    private fun warnOnMissingPlans(given: List<MembershipTier>) {
        // Walks every MembershipTier entry and logs one warning per tier absent from given; extra
        // or repeated tiers in given add nothing.
        for (tier in MembershipTier.entries) {
            if (tier !in given) {
                JiLiuLog.w(TAG, "权益对照表里缺 ${tier.value} 档,轮到这一档时那一列显示占位符")
            }
        }
    }
}
