/*
 * Holds one state view's icon and string resource ids; actionLabel may be null.
 */
package com.calsatec.jiliu.designsystem

data class StateViewSpec(
    val icon: StateViewIcon,
    val titleBar: Int,
    val title: Int,
    val desc: Int,
    val actionLabel: Int?,
)
