/*
 * These mode strings are matched against BuildConfig.APP_UPDATE_FAKE_MODE, and any value other
 * than OFF makes the repository skip the real request.
 */
package com.calsatec.jiliu.features.appupdate

/**
 * 注入检查结果的模式。
 *
 * 为 [OFF] 时走真实接口。
 */
internal object FakeUpdateMode {
    const val OFF: String = "off"
    const val NONE: String = "none"
    const val OPTIONAL: String = "optional"
    const val FORCE: String = "force"
}
