package com.calsatec.jiliu.support

/** 把秒数格式化成 mm:ss，空或负数返回 null */
fun durationText(seconds: Int?): String? {
    if (seconds == null || seconds < 0) return null
    // Minutes are not capped at 59, so 3725 gives "62:05".
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}
