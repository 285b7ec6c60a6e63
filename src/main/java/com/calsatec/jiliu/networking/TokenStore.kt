package com.calsatec.jiliu.networking

/**
 * 会话令牌仓库抽象。
 *
 * [accessToken] 与 [updateAccessToken] 是同步调用,refresh token 的读写与 [clear] 是挂起函数。
 */
interface TokenStore {
    /**
     * These two need no coroutine; the suspend members must be called from one.
     */
    fun accessToken(): String?
    fun updateAccessToken(token: String?)
    suspend fun refreshToken(): String?
    suspend fun saveRefreshToken(token: String?)
    suspend fun clear()
}
