/*
 * Serves membership data: me() delegates to the user repository, while membership() calls the
 * users API and turns the HTTP response into Loaded or Failed.
 */
package com.calsatec.jiliu.features.membership

import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.features.settings.MeResult
import com.calsatec.jiliu.features.settings.UserRepository
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

@Singleton
class DefaultMembershipRepository @Inject constructor(
    private val userRepository: UserRepository,
    private val usersApi: UsersApi,
) : MembershipRepository {

    override suspend fun me(): MeResult =
        userRepository.me()

    override suspend fun membership(): MembershipResult {
        val res = runCatching { usersApi.getMembershipCenterApiV1UsersMeMembershipGet() }
            .onFailure {
                // Cancellation is rethrown so it is not turned into a Failed result; other
                // exceptions are only logged.
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉会员中心的请求没发出去", it)
            }
            .getOrNull()
            ?: return MembershipResult.Failed(null)
        val body = res.body()
        // A success status with a null body still falls through to the error path.
        if (res.isSuccessful && body != null) {
            return MembershipResult.Loaded(body)
        }
        val code = res.code()
        // An unreadable error body is treated as absent.
        val errorText = runCatching { res.errorBody()?.string() }.getOrNull()
        // The Retry-After header is passed to parseApiError along with the status code and the
        // error text.
        return MembershipResult.Failed(parseApiError(code, errorText, res.headers()["Retry-After"]))
    }

    private companion object {
        const val TAG = "Membership"
    }
}
