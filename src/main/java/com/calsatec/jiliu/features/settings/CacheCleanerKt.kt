/*
 * Declares a file-private tag string named for cache cleaning.
 */
@file:JvmName("CacheCleanerKt")

package com.calsatec.jiliu.features.settings

private const val TAG = "CacheClean"
