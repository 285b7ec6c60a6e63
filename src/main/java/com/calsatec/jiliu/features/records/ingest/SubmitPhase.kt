package com.calsatec.jiliu.features.records.ingest

/**
 * 提交流程当前处于哪个可视阶段。
 */
enum class SubmitPhase {
    /** 正在抓取目标页面。 */
    FetchingPage,
    /** 正在提交给后端。 */
    Submitting,
}
