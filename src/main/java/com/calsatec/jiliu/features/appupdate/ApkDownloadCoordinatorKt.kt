/*
 * Holds the shared app_update constant under a fixed Java class name.
 */
@file:JvmName("ApkDownloadCoordinatorKt")

package com.calsatec.jiliu.features.appupdate

const val APP_UPDATE_DIR = "app_update"
