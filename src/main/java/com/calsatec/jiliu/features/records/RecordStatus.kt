/*
 * Record processing states, kept as plain string constants.
 */
package com.calsatec.jiliu.features.records

object RecordStatus {
    const val PROCESSING = "processing"
    const val READY = "ready"
    const val FAILED = "failed"
}
