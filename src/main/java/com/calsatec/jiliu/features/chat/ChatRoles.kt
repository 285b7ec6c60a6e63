/*
 * Holds the role strings that mark who sent a chat message.
 */
package com.calsatec.jiliu.features.chat

/**
 * 消息角色字面量。
 */
object ChatRoles {
    const val USER = "user"
    const val ASSISTANT = "assistant"
}
