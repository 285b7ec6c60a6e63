package com.calsatec.jiliu.features.records

/** Id and message of an already existing duplicate record. */
data class DuplicateInfo(
    val recordId: String?,
    val message: String?,
)
