package com.calsatec.jiliu.designsystem

/**
 * 顶部导航图标种类。
 */
private enum class NavIconKind { Back, Close }
