/*
 * Groups parameterless GET calls that fetch server-side option lists and limits, such as gender,
 * work and account-deletion reasons, output settings and upload limits. Three of them share the
 * OptionsOut model, so the same handling can serve all three lists.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.ClientFetchSitesOut
import com.calsatec.jiliu.api.models.OptionsOut
import com.calsatec.jiliu.api.models.OutputDocOptionsOut
import com.calsatec.jiliu.api.models.OutputImageOptionsOut
import com.calsatec.jiliu.api.models.RecordSummaryOptionsOut
import com.calsatec.jiliu.api.models.UploadLimitsOut
import retrofit2.Response
import retrofit2.http.GET

interface MetaApi {
    /**
     * The paths have no leading slash, so Retrofit resolves them relative to the base URL, keeping
     * any path segment that URL carries.
     */
    @GET("api/v1/meta/account-deletion-reason-options")
    suspend fun accountDeletionReasonOptionsApiV1MetaAccountDeletionReasonOptionsGet(): Response<OptionsOut>

    @GET("api/v1/meta/client-fetch-sites")
    suspend fun clientFetchSitesApiV1MetaClientFetchSitesGet(): Response<ClientFetchSitesOut>

    @GET("api/v1/meta/gender-options")
    suspend fun genderOptionsApiV1MetaGenderOptionsGet(): Response<OptionsOut>

    @GET("api/v1/meta/output-doc-options")
    suspend fun outputDocOptionsApiV1MetaOutputDocOptionsGet(): Response<OutputDocOptionsOut>

    @GET("api/v1/meta/output-image-options")
    suspend fun outputImageOptionsApiV1MetaOutputImageOptionsGet(): Response<OutputImageOptionsOut>

    @GET("api/v1/meta/record-summary-options")
    suspend fun recordSummaryOptionsApiV1MetaRecordSummaryOptionsGet(): Response<RecordSummaryOptionsOut>

    @GET("api/v1/meta/upload-limits")
    suspend fun uploadLimitsApiV1MetaUploadLimitsGet(): Response<UploadLimitsOut>

    @GET("api/v1/meta/work-options")
    suspend fun workOptionsApiV1MetaWorkOptionsGet(): Response<OptionsOut>

}
