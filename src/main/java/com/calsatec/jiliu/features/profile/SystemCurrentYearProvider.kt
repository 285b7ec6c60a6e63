/*
 * Reports the current year from a default-time-zone, default-locale Calendar, serving as a
 * CurrentYearProvider.
 */
package com.calsatec.jiliu.features.profile

import java.util.Calendar
import javax.inject.Inject

class SystemCurrentYearProvider @Inject constructor() : CurrentYearProvider {
    override fun currentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)
}
