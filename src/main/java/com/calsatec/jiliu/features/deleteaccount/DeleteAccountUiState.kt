package com.calsatec.jiliu.features.deleteaccount

import com.calsatec.jiliu.designsystem.UiText

/**
 * 注销账号屏状态。
 *
 * [loadingReasons] 拉取中→[showReasonsSkeleton] 骨架;[reasonsFailed] 拉取失败→[showReasonsError]
 * 重试态;两者都只在 [reasons] 为空时生效。
 */
data class DeleteAccountUiState(
    /** 是否已勾选同意。 */
    val agreed: Boolean = false,
    /** 离开原因选项列表。 */
    val reasons: List<DeletionReasonUi> = emptyList(),
    val loadingReasons: Boolean = false,
    val reasonsFailed: Boolean = false,
    /** 是否无网络。 */
    val offline: Boolean = false,
    /** 提交请求进行中。 */
    val submitting: Boolean = false,
    val toast: UiText? = null,
) {
  /** 下一步门控:已勾选同意。 */
  val canGoNext: Boolean get() = agreed

  /** 提交门控:已选 ≥1 原因 且 不在提交中。 */
  val canSubmit: Boolean get() = reasons.any { it.selected } && !submitting

  /** 原因段骨架显示:无选项 + 拉取中。 */
  val showReasonsSkeleton: Boolean get() = reasons.isEmpty() && loadingReasons

  /** 原因段失败重试态:无选项 + 拉取失败。 */
  val showReasonsError: Boolean get() = reasons.isEmpty() && reasonsFailed
}
