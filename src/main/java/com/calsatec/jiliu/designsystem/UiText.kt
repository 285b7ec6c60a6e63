package com.calsatec.jiliu.designsystem

import androidx.annotation.StringRes

/**
 * UI 层的文案表达，前端不硬编码用户可见文案。
 *
 * 用户可见文案只能来自以下来源：
 * - [Local]：前端文案 → `stringResource` 走本地化资源，可中英切换。
 * - [LocalArgs]：带格式化实参的前端文案。
 * - [Backend]：后端返回 → 原样透传、不译解。
 *
 * 用 sealed interface 把后端文案与本地文案的区别钉死并穷举分支，避免任何用户可见文案裸出现在业务代码里。
 */
sealed interface UiText {
    /** 来自后端的文案，原样透传。 */
    data class Backend(val message: String) : UiText

    /** 来自前端本地化资源的文案。 */
    data class Local(@StringRes val resId: Int) : UiText

    /**
     * 带格式化实参的前端文案。同样是前端本地化资源、可中英切换（走 `stringResource` 解析），
     * 此处只多携带占位符实参。
     */
    data class LocalArgs(@StringRes val resId: Int, val args: List<Any>) : UiText {
        /**
         * Vararg arguments become a List, so data-class equality compares them by content;
         * asString spreads them back into stringResource.
         */
        constructor(@StringRes resId: Int, vararg args: Any) : this(resId, args.toList())
    }
}
