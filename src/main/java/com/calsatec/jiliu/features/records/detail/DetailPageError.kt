package com.calsatec.jiliu.features.records.detail

/**
 * 详情页出错原因。
 */
enum class DetailPageError { Offline, LoadFailed, NotFound }
