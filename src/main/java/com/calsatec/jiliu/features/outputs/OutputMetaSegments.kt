package com.calsatec.jiliu.features.outputs

/** meta 行的分段:主标签(head) + 可选尾段(tail)。 */
data class OutputMetaSegments(val head: String, val tail: String?)
