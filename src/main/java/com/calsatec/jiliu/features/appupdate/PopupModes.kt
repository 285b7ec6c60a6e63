/*
 * Holds the popupMode strings; PopupPolicy matches only ALWAYS and ONCE, so DAILY takes its
 * interval branch.
 */
package com.calsatec.jiliu.features.appupdate

/** popupMode 的三个可识别取值。 */
object PopupModes {
    const val DAILY = "daily"
    const val ALWAYS = "always"
    const val ONCE = "once"
}
