/*
 * Declares the chat calls scoped to one knowledge base: send, list, fetch, cancel and regenerate
 * messages, each returning the raw Retrofit Response. Every path embeds the knowledge base UUID,
 * and the single-message calls also embed the message UUID. Both IDs are written through their
 * string form.
 */
package com.calsatec.jiliu.api.apis

import com.calsatec.jiliu.api.models.ChatCancelOut
import com.calsatec.jiliu.api.models.ChatMessageOut
import com.calsatec.jiliu.api.models.ChatMessagePageOut
import com.calsatec.jiliu.api.models.ChatRegenerateOut
import com.calsatec.jiliu.api.models.ChatSendIn
import com.calsatec.jiliu.api.models.ChatSendOut
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatApi {
    /**
     * The Idempotency-Key header is sent only when a non-null key is passed; the default null
     * leaves it off.
     */
    @POST("api/v1/knowledge-bases/{knowledge_base_id}/chat/messages/{message_id}/regenerate")
    suspend fun regenerateChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdRegeneratePost(
        @Path("knowledge_base_id") knowledgeBaseId: java.util.UUID,
        @Path("message_id") messageId: java.util.UUID,
        @Header("Idempotency-Key") idempotencyKey: String? = null,
    ): Response<ChatRegenerateOut>

    @GET("api/v1/knowledge-bases/{knowledge_base_id}/chat/messages/{message_id}")
    suspend fun getChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdGet(
        @Path("knowledge_base_id") knowledgeBaseId: java.util.UUID,
        @Path("message_id") messageId: java.util.UUID,
    ): Response<ChatMessageOut>

    /**
     * The body is serialised by the converter configured on the Retrofit instance. Idempotency-Key
     * follows the same null-omission rule as regenerate.
     */
    @POST("api/v1/knowledge-bases/{knowledge_base_id}/chat/messages")
    suspend fun sendChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesPost(
        @Path("knowledge_base_id") knowledgeBaseId: java.util.UUID,
        @Body chatSendIn: ChatSendIn,
        @Header("Idempotency-Key") idempotencyKey: String? = null,
    ): Response<ChatSendOut>

    @POST("api/v1/knowledge-bases/{knowledge_base_id}/chat/messages/{message_id}/cancel")
    suspend fun cancelChatMessageApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesMessageIdCancelPost(
        @Path("knowledge_base_id") knowledgeBaseId: java.util.UUID,
        @Path("message_id") messageId: java.util.UUID,
    ): Response<ChatCancelOut>

    /**
     * Paging is cursor based, and a null cursor is dropped from the query, so a first call sends
     * only limit=20. If a caller explicitly passes null for limit, that parameter is dropped too
     * and no page size is sent.
     */
    @GET("api/v1/knowledge-bases/{knowledge_base_id}/chat/messages")
    suspend fun listChatMessagesApiV1KnowledgeBasesKnowledgeBaseIdChatMessagesGet(
        @Path("knowledge_base_id") knowledgeBaseId: java.util.UUID,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = 20,
    ): Response<ChatMessagePageOut>
}
