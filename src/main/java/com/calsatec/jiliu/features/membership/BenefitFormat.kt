package com.calsatec.jiliu.features.membership

/**
 * Private to this file, so only code declared here can use it.
 */
private enum class BenefitFormat {
    Count,
    Duration,
    Bytes,
}
