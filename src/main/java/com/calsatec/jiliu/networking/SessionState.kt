package com.calsatec.jiliu.networking

/**
 * 客户端会话态。
 *
 * - [Loading]:冷启动尚未判定会话(避免把"还没查到"误判成"未登录")。
 * - [Guest]:访客态——无有效会话。
 * - [Authed]:已登录。
 */
sealed interface SessionState {
    /** 冷启动判定中:过渡态,不得据此判定未登录 */
    data object Loading : SessionState

    /** 访客:无有效会话 */
    data object Guest : SessionState

    /** 已登录:已有有效会话 */
    data object Authed : SessionState
}
