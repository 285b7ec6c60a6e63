/*
 * Holds the display state of one output card; status stays a raw string and is read through
 * OutputStatus.
 */
package com.calsatec.jiliu.features.outputs

import com.calsatec.jiliu.features.outputs.progress.OutputProgressUi

/** 一条输出卡片的展示态。 */
data class OutputCardUi(
  val id: String,
  val title: String?,
  val outputType: String,
  val status: String,
  val topic: String,
  val createdAt: String,
  /** 总时长(秒);可为 null。 */
  val durationSeconds: Int?,
  val docType: String?,
  val imageStyle: String?,
  /** 生成进度;默认 null。 */
  val progress: OutputProgressUi? = null,
) {
  /**
   * Recomputed from status on every read, so copy() with a new status updates both flags.
   */
  val isProcessing: Boolean get() = OutputStatus.isProcessing(status)
  val isFailed: Boolean get() = OutputStatus.isFailed(status)
}
