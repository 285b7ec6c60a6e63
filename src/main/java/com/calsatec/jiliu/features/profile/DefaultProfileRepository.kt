/*
 * Implements ProfileRepository by delegating me() to UserRepository and by calling MetaApi for
 * gender and work options and UsersApi for profile patches and onboarding occupations. Every
 * network method follows the same shape. Thrown exceptions other than cancellation are logged and
 * become a Failed result with a null error. A successful response with a non-null body maps to the
 * success variant. Any other response becomes Failed carrying an ApiError parsed from its status,
 * error body and Retry-After header. The class holds no mutable state.
 */
package com.calsatec.jiliu.features.profile

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.api.models.OnboardingProfileIn
import com.calsatec.jiliu.api.models.OptionsOut
import com.calsatec.jiliu.api.models.ProfilePatchIn
import com.calsatec.jiliu.features.settings.MeResult
import com.calsatec.jiliu.features.settings.UserRepository
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

@Singleton
class DefaultProfileRepository @Inject constructor(
    private val userRepository: UserRepository,
    private val usersApi: UsersApi,
    private val metaApi: MetaApi,
) : ProfileRepository {

    override suspend fun me(): MeResult = userRepository.me()

    override suspend fun loadGenderOptions(): ProfileOptionsResult =
        loadOptions { metaApi.genderOptionsApiV1MetaGenderOptionsGet() }

    override suspend fun loadWorkOptions(): ProfileOptionsResult =
        loadOptions { metaApi.workOptionsApiV1MetaWorkOptionsGet() }

    // 两个选项端点共用：异常与非 2xx / 载荷为空一律归为 Failed。
    private suspend fun loadOptions(
        call: suspend () -> Response<OptionsOut>,
    ): ProfileOptionsResult {
        // A thrown call yields a null response, so Failed(null) means no reply arrived, unlike a
        // server error, which carries an ApiError.
        val response = runCatching { call() }
            .onFailure {
                // Cancellation is rethrown so the coroutine stops instead of the cancellation
                // being reported as a failed load.
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉选项的请求没发出去", it)
            }
            .getOrNull() ?: return ProfileOptionsResult.Failed(null)
        val body = response.body()
        // A 2xx with a null body still counts as a failure and gets an ApiError built from its
        // status code.
        return if (response.isSuccessful && body != null) {
            ProfileOptionsResult.Loaded(body.options)
        } else {
            ProfileOptionsResult.Failed(response.toApiError())
        }
    }

    override suspend fun updateProfile(patch: ProfilePatchIn): UpdateProfileResult {
        val response = runCatching { usersApi.updateProfileApiV1UsersMePatch(patch) }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "改资料的请求没发出去", it)
            }
            .getOrNull() ?: return UpdateProfileResult.Failed(null)
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            UpdateProfileResult.Done(body)
        } else {
            UpdateProfileResult.Failed(response.toApiError())
        }
    }

    override suspend fun saveTags(
        occupations: List<String>,
        occupationsNote: String?,
    ): SaveTagsResult {
        // 补充字段只取 trim 后非空的值，空或全空白传 null。
        val note = occupationsNote?.trim()?.takeIf { it.isNotEmpty() }
        val response = runCatching {
            // The onboarding endpoint is a PUT, and the cleaned note goes out as the second field
            // of OnboardingProfileIn.
            usersApi.submitOnboardingApiV1UsersMeOnboardingPut(
                OnboardingProfileIn(occupations, note),
            )
        }.onFailure {
            if (it is CancellationException) throw it
            JiLiuLog.w(TAG, "保存身份的请求没发出去", it)
        }
            .getOrNull() ?: return SaveTagsResult.Failed(null)
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            SaveTagsResult.Done(body)
        } else {
            SaveTagsResult.Failed(response.toApiError())
        }
    }

    private fun Response<*>.toApiError(): ApiError {
        // If reading the error body throws, it falls back to null, and parseApiError then works
        // from the status code and header alone.
        val body = runCatching { errorBody()?.string() }.getOrNull()
        // Retry-After is passed through as raw header text, or as null when the response lacks it.
        return parseApiError(code(), body, headers()["Retry-After"])
    }

    private companion object {
        const val TAG = "Profile"
    }
}
