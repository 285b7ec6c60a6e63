package com.calsatec.jiliu.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color tokens.
 * Provided through [LocalJiLiuColors]; read them via [JiLiuTheme.colors].
 */
data class JiLiuColors(
    // Brand
    val studio: Color,
    // Surfaces
    val background: Color,
    val surface: Color,
    val sunken: Color,
    val hover: Color,
    // Accent
    val primary: Color,
    val primaryHover: Color,
    val primaryActive: Color,
    val subtle: Color,
    val onPrimary: Color,
    // Text
    val text: Color,
    val text2: Color,
    val text3: Color,
    // Lines
    val border: Color,
    val borderStrong: Color,
    // Semantic
    val danger: Color,
    val dangerText: Color,
    val warnBg: Color,
    val warnFg: Color,
    val failBg: Color,
    val failFg: Color,
    val infoBg: Color,
    val infoFg: Color,
    val amberBg: Color,
    val amberFg: Color,
    // Member
    val memberPro: Color,
    val memberProBg: Color,
    val memberMax: Color,
    val memberMaxBg: Color,
)
