/*
 * Default page size used when fetchMessages is called without a limit.
 */
@file:JvmName("ChatRepositoryKt")

package com.calsatec.jiliu.features.chat.data

const val CHAT_PAGE_SIZE = 20
