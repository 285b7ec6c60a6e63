@file:JvmName("ProfileUiStateKt")

package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.models.OptionOut

/** 年龄区间：10–100。 */
const val PROFILE_MIN_AGE: Int = 10
/**
 * Inclusive bounds: an age of 5 starts the slider at 10.
 */
const val PROFILE_MAX_AGE: Int = 100

/** 没有出生年份时的默认起点。 */
const val PROFILE_DEFAULT_AGE: Int = 25

/** 据出生年份算周岁；缺则 null。 */
fun ageOfBirthYear(birthYear: Int?, currentYear: Int): Int? =
    birthYear?.let { currentYear - it }

/** Slider 起点：用户的年龄，钳到 [min,max]；缺省给默认 25。 */
fun initialAgeOf(birthYear: Int?, currentYear: Int): Int =
    (ageOfBirthYear(birthYear, currentYear) ?: PROFILE_DEFAULT_AGE).coerceIn(PROFILE_MIN_AGE, PROFILE_MAX_AGE)

/** 由年龄反算出生年（birth_year = current_year - age）。 */
fun birthYearOfAge(age: Int, currentYear: Int): Int = currentYear - age

/** 用 options 把 key 解成 label；查不到或 label 为空时回退 key 原文。 */
fun labelOfKey(key: String, options: List<OptionOut>): String =
    options.firstOrNull { it.key == key }?.label?.takeIf { it.isNotBlank() } ?: key

/**
 * 按 key 在 [options] 中的位置把 keys 排序后渲染成 label 列表；
 * 不在 [options] 中的 key 排在最后。
 */
fun labelsOfKeys(keys: List<String>, options: List<OptionOut>): List<String> {
    // With a repeated option key, associate keeps its last index.
    val orderOfKey = options.withIndex().associate { (index, option) -> option.key to index }
    // Unknown keys get Int.MAX_VALUE and sort last; sortedBy is stable, so they keep their input
    // order.
    return keys.sortedBy { orderOfKey[it] ?: Int.MAX_VALUE }
        .map { labelOfKey(it, options) }
}

/**
 * 把 [keys] 里在 [options] 中找不到的 key 删掉，保留原顺序。
 *
 * [options] 为空表示还没拉到选项：原样返回。
 */
fun dropUnknownKeys(keys: List<String>, options: List<OptionOut>): List<String> {
    // Otherwise every key would be dropped while options are still loading.
    if (options.isEmpty()) return keys
    val known = options.mapTo(mutableSetOf()) { it.key }
    return keys.filter { it in known }
}
