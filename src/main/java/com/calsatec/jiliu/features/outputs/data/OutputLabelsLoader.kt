/*
 * Keeps display names for document types and image styles in memory and publishes them to the UI
 * through a StateFlow. Each ensureLoaded call derives a language tag from the default locale. For
 * each table, it fetches from OutputsRepository only when that table's recorded language differs
 * from the tag. An empty table is logged and changes neither the map nor the recorded language, so
 * the next call retries just that table while the other stays cached.
 */
package com.calsatec.jiliu.features.outputs.data

import com.calsatec.jiliu.support.LanguageTag
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 把文档类型和图片风格的展示名缓存在内存,给 UI 层
 * "机器值 -> 用户可见名" 提供稳定查询:
 *
 * - 语言在 [ensureLoaded] 内部按设备 locale 自决。
 * - 某张表没拉到时只记日志,不更新映射;下次调用 [ensureLoaded] 时单独补上这一张。
 * - 设备语言变化后,新语言与缓存的语言不一致,再调用 [ensureLoaded] 会重新拉取。
 *
 * 把映射用 [StateFlow] 暴露给 UI 订阅。
 */
class OutputLabelsLoader(
    private val repository: OutputsRepository,
) {
    private val _labels = MutableStateFlow(OutputOptionLabels())
    val labels: StateFlow<OutputOptionLabels> = _labels.asStateFlow()

    // Mutex 让并发的 ensureLoaded 串行执行,
    // 第二个调用方等第一个跑完再看 [docTypesLanguage] 是否已对齐当前语言。
    private val mutex = Mutex()
    /**
     * Set only after a non-empty fetch of that table, so a failed table keeps its old mark and is
     * fetched again next time.
     */
    private var docTypesLanguage: String? = null
    private var imageStylesLanguage: String? = null

    suspend fun ensureLoaded() {
        mutex.withLock {
            val language = LanguageTag.forRegion("cn", Locale.getDefault())
            if (language != docTypesLanguage) {
                val docTypes = repository.docTypeLabels()
                // If the language changed, for example from zh to en, and this fetch comes back
                // empty, the previous language's names stay in labels until a later call succeeds.
                if (docTypes.isEmpty()) {
                    // 没拉到时不更新语言,下次调用时再补。
                    JiLiuLog.w(
                        TAG,
                        "文稿类型展示名表没拉到(语言=$language)," +
                            "降级去向:doc_type 先显示 key 原文," +
                            "下次进页 / 重试 / 刷新时单独补这一张",
                    )
                } else {
                    docTypesLanguage = language
                    // update copies the current state, so whatever imageStyles map is already
                    // there is kept.
                    _labels.update { it.copy(docTypes = docTypes) }
                }
            }
            if (language != imageStylesLanguage) {
                val imageStyles = repository.imageStyleLabels()
                if (imageStyles.isEmpty()) {
                    JiLiuLog.w(
                        TAG,
                        "图片风格展示名表没拉到(语言=$language)," +
                            "降级去向:image_style 先显示 key 原文," +
                            "下次进页 / 重试 / 刷新时单独补这一张",
                    )
                } else {
                    imageStylesLanguage = language
                    _labels.update { it.copy(imageStyles = imageStyles) }
                }
            }
        }
    }

    private companion object {
        const val TAG = "OutputLabels"
    }
}
