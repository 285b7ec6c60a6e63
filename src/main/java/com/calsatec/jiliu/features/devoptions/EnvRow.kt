package com.calsatec.jiliu.features.devoptions

/**
 * 반입환경 목록의 한 행 (키·표시 이름·호스트).
 */
internal data class EnvRow(val key: String, val label: String, val host: String)
