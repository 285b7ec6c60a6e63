package com.calsatec.jiliu.features.membership

/**
 * Module-internal: [PlanBenefit] picks one per row.
 */
internal enum class BenefitFormat {
    Count,
    Duration,
    Bytes,
}
