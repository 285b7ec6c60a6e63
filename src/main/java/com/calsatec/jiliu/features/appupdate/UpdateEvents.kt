/*
 * Event-name strings for the app update flow, covering the prompt, the user's choice, the download
 * outcome and the install steps.
 */
package com.calsatec.jiliu.features.appupdate

object UpdateEvents {
    const val SHOW = "show"
    const val CLICK_UPDATE = "click_update"
    const val CANCEL = "cancel"
    const val DOWNLOAD_START = "download_start"
    const val DOWNLOAD_SUCCESS = "download_success"
    const val DOWNLOAD_FAIL = "download_fail"
    const val INSTALL_START = "install_start"
    const val INSTALL_SUCCESS = "install_success"
}
