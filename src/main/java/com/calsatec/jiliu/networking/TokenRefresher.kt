package com.calsatec.jiliu.networking

/**
 * 抽象 refresh 调用。
 *
 * staleAccessToken 是触发 401 的请求当时携带的 access token。
 */
interface TokenRefresher {
    /**
     * Null when the failing request carried no access token.
     */
    suspend fun refresh(staleAccessToken: String?): RefreshResult
}
