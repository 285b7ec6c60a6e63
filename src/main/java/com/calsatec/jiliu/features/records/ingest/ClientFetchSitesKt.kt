@file:JvmName("ClientFetchSitesKt")

package com.calsatec.jiliu.features.records.ingest

/** 代抓名单相关日志标签。 */
internal const val CLIENT_FETCH_SITES_TAG = "ClientFetchSites"
