/*
 * Models the three outcomes of a token refresh as a sealed set that callers match exhaustively.
 */
package com.calsatec.jiliu.networking

/**
 * 刷新结果：让调用方能区分两种失败——
 *  - [Unavailable]：暂时刷不动
 *  - [Expired]    ：refresh 令牌被拒，会话终结
 */
sealed interface RefreshResult {
    /**
     * The only outcome that carries a new access token.
     */
    data class Success(
        val accessToken: String,
    ) : RefreshResult

    data object Unavailable : RefreshResult

    data object Expired : RefreshResult
}
