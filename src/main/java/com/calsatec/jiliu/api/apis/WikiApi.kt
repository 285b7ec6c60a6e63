/*
 * Declares the Retrofit service for the wiki: reading, editing, locking, deleting and restoring
 * pages, listing a page's links and revisions, and listing a knowledge base's pages, changelog,
 * lint findings, overview and search results. Retrofit generates the implementation, and each
 * suspend call turns its path template, path UUIDs, optional query values, headers and body into
 * one HTTP request. Every method returns the raw Response, so a non-2xx status arrives as a
 * Response to inspect rather than as an exception. The paths have no leading slash, so they
 * resolve under the base URL of the Retrofit instance.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.LintFindingKind
import com.calsatec.jiliu.api.models.LintFindingStatus
import com.calsatec.jiliu.api.models.WikiChangelogPageOut
import com.calsatec.jiliu.api.models.WikiLinkPageOut
import com.calsatec.jiliu.api.models.WikiLintFindingOut
import com.calsatec.jiliu.api.models.WikiLintFindingPageOut
import com.calsatec.jiliu.api.models.WikiLockIn
import com.calsatec.jiliu.api.models.WikiOverviewOut
import com.calsatec.jiliu.api.models.WikiPageDetailOut
import com.calsatec.jiliu.api.models.WikiPagePageOut
import com.calsatec.jiliu.api.models.WikiPagePatchIn
import com.calsatec.jiliu.api.models.WikiPageType
import com.calsatec.jiliu.api.models.WikiRevisionPageOut
import com.calsatec.jiliu.api.models.WikiSearchPageOut

import java.util.UUID

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface WikiApi {

    /**
     * With Response<Unit> any body is discarded, so the outcome is read from the status code
     * alone.
     */
    @DELETE("api/v1/wiki/pages/{page_id}")
    suspend fun deleteWikiPageApiV1WikiPagesPageIdDelete(@Path("page_id") pageId: UUID): Response<Unit>

    /**
     * Both IDs go into the path and the request has no body; the result is parsed as a single
     * WikiLintFindingOut.
     */
    @POST("api/v1/knowledge-bases/{knowledge_base_id}/wiki/lint/findings/{finding_id}/dismiss")
    suspend fun dismissLintFindingApiV1KnowledgeBasesKnowledgeBaseIdWikiLintFindingsFindingIdDismissPost(
        @Path("knowledge_base_id") knowledgeBaseId: UUID,
        @Path("finding_id") findingId: UUID
    ): Response<WikiLintFindingOut>

    /**
     * When idempotencyKey is null, Retrofit leaves the Idempotency-Key header out of the request
     * entirely.
     */
    @PATCH("api/v1/wiki/pages/{page_id}")
    suspend fun editWikiPageApiV1WikiPagesPageIdPatch(
        @Path("page_id") pageId: UUID,
        @Body wikiPagePatchIn: WikiPagePatchIn,
        @Header("Idempotency-Key") idempotencyKey: String? = null
    ): Response<WikiPageDetailOut>

    @GET("api/v1/knowledge-bases/{knowledge_base_id}/wiki/overview")
    suspend fun getWikiOverviewApiV1KnowledgeBasesKnowledgeBaseIdWikiOverviewGet(@Path("knowledge_base_id") knowledgeBaseId: UUID): Response<WikiOverviewOut>

    @GET("api/v1/wiki/pages/{page_id}")
    suspend fun getWikiPageApiV1WikiPagesPageIdGet(@Path("page_id") pageId: UUID): Response<WikiPageDetailOut>

    /**
     * Retrofit drops each null query value, so a call with only status set sends status and
     * limit=20 but no kind or cursor; passing limit = null explicitly omits limit as well.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/wiki/lint/findings")
    suspend fun listLintFindingsApiV1KnowledgeBasesKnowledgeBaseIdWikiLintFindingsGet(
        @Path("knowledge_base_id") knowledgeBaseId: UUID,
        @Query("kind") kind: LintFindingKind? = null,
        @Query("status") status: LintFindingStatus? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20
    ): Response<WikiLintFindingPageOut>

    /**
     * The cursor string is sent unchanged; leaving it null on the first call sends no cursor
     * parameter.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/wiki/changelog")
    suspend fun listWikiChangelogApiV1KnowledgeBasesKnowledgeBaseIdWikiChangelogGet(
        @Path("knowledge_base_id") knowledgeBaseId: UUID,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20
    ): Response<WikiChangelogPageOut>

    @GET("api/v1/wiki/pages/{page_id}/links")
    suspend fun listWikiPageLinksApiV1WikiPagesPageIdLinksGet(
        @Path("page_id") pageId: UUID,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20
    ): Response<WikiLinkPageOut>

    /**
     * Paged the same way as the links listing: an optional cursor plus a limit that defaults to
     * 20.
     */
    @GET("api/v1/wiki/pages/{page_id}/revisions")
    suspend fun listWikiPageRevisionsApiV1WikiPagesPageIdRevisionsGet(
        @Path("page_id") pageId: UUID,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20
    ): Response<WikiRevisionPageOut>

    /**
     * A null pageType sends no page_type parameter, so the listing is unfiltered by type.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/wiki/pages")
    suspend fun listWikiPagesApiV1KnowledgeBasesKnowledgeBaseIdWikiPagesGet(
        @Path("knowledge_base_id") knowledgeBaseId: UUID,
        @Query("page_type") pageType: WikiPageType? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20
    ): Response<WikiPagePageOut>

    /**
     * The revision is named only through the path and no body is sent; a null idempotencyKey omits
     * the header, as in the edit call.
     */
    @POST("api/v1/wiki/pages/{page_id}/revisions/{revision_id}/restore")
    suspend fun restoreWikiPageRevisionApiV1WikiPagesPageIdRevisionsRevisionIdRestorePost(
        @Path("page_id") pageId: UUID,
        @Path("revision_id") revisionId: UUID,
        @Header("Idempotency-Key") idempotencyKey: String? = null
    ): Response<WikiPageDetailOut>

    /**
     * q is non-null and so always sent, and this listing takes no cursor, only a limit.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/wiki/search")
    suspend fun searchWikiPagesApiV1KnowledgeBasesKnowledgeBaseIdWikiSearchGet(
        @Path("knowledge_base_id") knowledgeBaseId: UUID,
        @Query("q") q: String,
        @Query("limit") limit: Int? = 20
    ): Response<WikiSearchPageOut>

    /**
     * Unlike the edit and restore calls, this PUT takes no Idempotency-Key header; the lock
     * settings travel only in the WikiLockIn body.
     */
    @PUT("api/v1/wiki/pages/{page_id}/lock")
    suspend fun setWikiPageLockApiV1WikiPagesPageIdLockPut(
        @Path("page_id") pageId: UUID,
        @Body wikiLockIn: WikiLockIn
    ): Response<WikiPageDetailOut>
}
