/*
 * Closed set of benefit values: hour or minute counts, literal text, or the Unlimited and Missing
 * markers.
 */
package com.calsatec.jiliu.features.membership

sealed interface BenefitValue {
    data class Hours(val value: Long) : BenefitValue

    data class Minutes(val value: Long) : BenefitValue

    data class Literal(val text: String) : BenefitValue

    data object Unlimited : BenefitValue

    data object Missing : BenefitValue
}
