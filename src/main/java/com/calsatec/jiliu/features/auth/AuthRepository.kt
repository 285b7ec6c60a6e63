/*
 * Declares suspending authentication calls: sending and verifying a phone one-time code,
 * registering with a ticket, and ending sessions.
 */
package com.calsatec.jiliu.features.auth

interface AuthRepository {
    suspend fun sendOtp(phone: String): SendOtpResult
    suspend fun verifyOtp(phone: String, otp: String): VerifyOtpResult
    suspend fun register(registrationTicket: String, inviteCode: String?): RegisterResult
    suspend fun logout()
    /** 清除本地会话。 */
    suspend fun clearLocalSession()
}
