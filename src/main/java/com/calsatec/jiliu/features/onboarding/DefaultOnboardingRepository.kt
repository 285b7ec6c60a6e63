/*
 * Loads work options from the meta API and submits the onboarding profile through the users API.
 * Each call returns a sealed result instead of throwing. Both paths wrap the Retrofit call in
 * runCatching, log thrown exceptions and return Failed(null) when no response arrived. A
 * non-successful response becomes an ApiError built from its status code, error body and
 * Retry-After header.
 */
package com.calsatec.jiliu.features.onboarding

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.api.models.OnboardingProfileIn
import com.calsatec.jiliu.api.models.OptionsOut
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.parseApiError
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/**
 * [OnboardingRepository] 的实现：拉职业选项 + 写引导资料。
 */
@Singleton
class DefaultOnboardingRepository @Inject constructor(
    private val metaApi: MetaApi,
    private val usersApi: UsersApi,
) : OnboardingRepository {

    override suspend fun loadWorkOptions(): OptionsResult = loadOptions { metaApi.workOptionsApiV1MetaWorkOptionsGet() }

    private suspend fun loadOptions(call: suspend () -> Response<OptionsOut>): OptionsResult {
        val response = runCatching { call() }
            .onFailure {
                // runCatching also catches coroutine cancellation, so it is rethrown here;
                // otherwise a cancelled caller would get a Failed result instead of stopping.
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "拉选项的请求没发出去", it)
            }
            .getOrElse { return OptionsResult.Failed(null) }
        val body = response.body()
        // A successful response with a null body still counts as a failure and goes through
        // toApiError.
        return if (response.isSuccessful && body != null) {
            OptionsResult.Loaded(body.options)
        } else {
            OptionsResult.Failed(response.toApiError())
        }
    }

    override suspend fun submit(occupations: List<String>, occupationsNote: String?): SubmitOnboardingResult {
        val response = runCatching {
            // The note is trimmed before sending, and a blank one is sent as null; for example, "
            // " becomes null.
            usersApi.submitOnboardingApiV1UsersMeOnboardingPut(
                OnboardingProfileIn(
                    occupations = occupations,
                    occupationsNote = occupationsNote?.trim()?.takeIf(String::isNotEmpty),
                ),
            )
        }
            .onFailure {
                if (it is CancellationException) throw it
                JiLiuLog.w(TAG, "提交引导资料的请求没发出去", it)
            }
            .getOrElse { return SubmitOnboardingResult.Failed(null) }
        // Success needs no body here, so any successful status yields Done.
        if (response.isSuccessful) return SubmitOnboardingResult.Done
        return SubmitOnboardingResult.Failed(response.toApiError())
    }

    private companion object {
        const val TAG = "Onboarding"
    }

    /** 把一次**失败**的 [Response] 解成 [ApiError]（错误码 + `Retry-After`）。 */
    private fun <T> Response<T>.toApiError(): ApiError {
        val status = code()
        // Reading the error body can throw; in that case a null body is passed on together with
        // the status and Retry-After value.
        val body = runCatching { errorBody()?.string() }.getOrNull()
        val retryAfter = headers()["Retry-After"]
        return parseApiError(status, body, retryAfter)
    }
}
