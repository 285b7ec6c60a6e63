/*
 * Declares one method that returns the current year as an Int.
 */
package com.calsatec.jiliu.features.profile

interface CurrentYearProvider {
    fun currentYear(): Int
}
