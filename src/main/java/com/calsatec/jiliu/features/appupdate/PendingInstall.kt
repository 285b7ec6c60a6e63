/*
 * Holds the from and to version codes for an install that is still pending.
 */
package com.calsatec.jiliu.features.appupdate

data class PendingInstall(
    val fromVersionCode: Int,
    val toVersionCode: Int,
)
