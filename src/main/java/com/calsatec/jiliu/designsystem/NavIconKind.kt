package com.calsatec.jiliu.designsystem

/**
 * 顶部导航图标种类。
 */
internal enum class NavIconKind { Back, Close }
