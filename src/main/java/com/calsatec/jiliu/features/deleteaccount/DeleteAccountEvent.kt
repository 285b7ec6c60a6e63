package com.calsatec.jiliu.features.deleteaccount

/**
 * 注销账号屏的单次事件。
 */
sealed interface DeleteAccountEvent {
  /** 注销完成。 */
  data object Deleted : DeleteAccountEvent
}
