@file:JvmName("SearchRepositoryKt")

package com.calsatec.jiliu.features.search

/** 搜索分页默认大小。 */
const val SEARCH_PAGE_SIZE: Int = 20
