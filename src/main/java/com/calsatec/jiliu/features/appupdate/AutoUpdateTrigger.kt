package com.calsatec.jiliu.features.appupdate

/** 自动检查触发契约。 */
interface AutoUpdateTrigger {

    /** 执行一次自动检查。 */
    fun autoCheckOnce()
}
