package com.calsatec.jiliu.networking

import com.calsatec.jiliu.BuildConfig
import com.calsatec.jiliu.api.apis.AuthApi
import com.calsatec.jiliu.api.apis.ChatApi
import com.calsatec.jiliu.api.apis.FeedbackApi
import com.calsatec.jiliu.api.apis.HomeApi
import com.calsatec.jiliu.api.apis.IngestApi
import com.calsatec.jiliu.api.apis.KnowledgeBasesApi
import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.api.apis.OutputsApi
import com.calsatec.jiliu.api.apis.RecordsApi
import com.calsatec.jiliu.api.apis.SyncApi
import com.calsatec.jiliu.api.apis.UsersApi
import com.calsatec.jiliu.api.apis.WikiApi
import com.calsatec.jiliu.api.infrastructure.Serializer
import com.calsatec.jiliu.api.models.InviteCodeMode
import com.calsatec.jiliu.api.models.MembershipTier
import com.calsatec.jiliu.api.models.PhoneVerifyStatus
import com.calsatec.jiliu.api.models.QuotaWindow
import com.calsatec.jiliu.support.ClientInfo
import com.calsatec.jiliu.support.LanguageTag

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.overwriteWith

import okhttp3.ConnectionPool
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Provides the project-wide [Json], the shared [ConnectionPool], the OkHttp
 * clients, the [Retrofit] instances and the generated API services.
 *
 * The clients (all sharing one [ConnectionPool]):
 *   - plain  — timeouts only, NO interceptors.
 *   - bare   — [AuthHeadersInterceptor] without the bearer token, NO token
 *              authenticator.
 *   - client — [AuthHeadersInterceptor] with the bearer token + [TokenAuthenticator].
 *   - sse    — like `client`, but with a longer read timeout and no retry on
 *              connection failure.
 *
 * Every client built by [baseClientBuilder] sends `X-Client: android`,
 * `Accept-Language`, `X-Client-Info` and, where requested, the bearer token.
 */
@Module
@InstallIn(SingletonComponent::class)
object ApiModule {

    /** Connect timeout for every client. */
    private const val CONNECT_TIMEOUT_SECONDS = 15L
    private const val READ_TIMEOUT_SECONDS = 30L

    /** `write` timeout for the plain client. */
    private const val UPLOAD_WRITE_TIMEOUT_SECONDS = 120L

    /** Read timeout for the SSE client, longer than for ordinary requests. */
    private const val SSE_READ_TIMEOUT_SECONDS = 60L

    /** The project-wide [Json], with the tolerant enum serializers registered
     *  as contextual serializers over the generated adapters. */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        // Omit nulls on encode.
        explicitNulls = false
        // Keep defaulted fields on the wire.
        encodeDefaults = true
        serializersModule = Serializer.kotlinxSerializationAdapters.overwriteWith(
            SerializersModule {
                contextual(
                    InviteCodeMode::class,
                    TolerantEnumSerializer(
                        "InviteCodeMode",
                        InviteCodeMode.entries.toTypedArray(),
                        InviteCodeMode.optional,
                    ) { it.value },
                )
                contextual(
                    MembershipTier::class,
                    TolerantEnumSerializer(
                        "MembershipTier",
                        MembershipTier.entries.toTypedArray(),
                        MembershipTier.free,
                    ) { it.value },
                )
                contextual(
                    PhoneVerifyStatus::class,
                    TolerantEnumSerializer(
                        "PhoneVerifyStatus",
                        PhoneVerifyStatus.entries.toTypedArray(),
                        PhoneVerifyStatus.logged_in,
                    ) { it.value },
                )
                contextual(
                    QuotaWindow::class,
                    TolerantEnumSerializer(
                        "QuotaWindow",
                        QuotaWindow.entries.toTypedArray(),
                        QuotaWindow.utc_day,
                    ) { it.value },
                )
            },
        )
    }

    /**
     * The connection pool shared by all clients, so they reuse warm sockets
     * while configuring their own timeouts / interceptors / authenticator.
     */
    @Provides
    @Singleton
    fun provideConnectionPool(): ConnectionPool = ConnectionPool()

    /**
     * A plain [OkHttpClient]: NO interceptors, NO authenticator — just the
     * shared pool + timeouts.
     */
    @Provides
    @Singleton
    @PlainOkHttp
    fun providePlainOkHttpClient(connectionPool: ConnectionPool): OkHttpClient =
        OkHttpClient.Builder()
            .connectionPool(connectionPool)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(UPLOAD_WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

    /**
     * The **bare** [OkHttpClient]: [AuthHeadersInterceptor] without the bearer
     * token, and NO [TokenAuthenticator].
     */
    @Provides
    @Singleton
    @BareApi
    fun provideBareOkHttpClient(
        tokenStore: TokenStore,
        connectionPool: ConnectionPool,
        devEnvStore: DevEnvStore,
    ): OkHttpClient = baseClientBuilder(tokenStore, connectionPool, devEnvStore, false).build()

    /**
     * The **full** [OkHttpClient]: [AuthHeadersInterceptor] with the bearer
     * token + [TokenAuthenticator].
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        tokenStore: TokenStore,
        connectionPool: ConnectionPool,
        devEnvStore: DevEnvStore,
        authenticator: TokenAuthenticator,
    ): OkHttpClient = baseClientBuilder(tokenStore, connectionPool, devEnvStore, true)
        .authenticator(authenticator)
        .build()

    /**
     * The **SSE** streaming [OkHttpClient]: the full client's headers, bearer
     * and [TokenAuthenticator], with a longer read timeout.
     *
     * `retryOnConnectionFailure` is forced `false` so a failed stream request
     * is surfaced to the caller instead of being silently replayed.
     */
    @Provides
    @Singleton
    @SseOkHttp
    fun provideSseOkHttpClient(
        tokenStore: TokenStore,
        connectionPool: ConnectionPool,
        devEnvStore: DevEnvStore,
        authenticator: TokenAuthenticator,
    ): OkHttpClient = baseClientBuilder(
        tokenStore,
        connectionPool,
        devEnvStore,
        true,
        readTimeoutSeconds = SSE_READ_TIMEOUT_SECONDS,
        logLevel = HttpLoggingInterceptor.Level.HEADERS,
    )
        .authenticator(authenticator)
        .retryOnConnectionFailure(false)
        .build()

    /**
     * Shared builder for [provideOkHttpClient] / [provideBareOkHttpClient] /
     * [provideSseOkHttpClient]: the shared [connectionPool], the timeouts and
     * an [AuthHeadersInterceptor] that attaches the bearer token only when
     * [attachBearer] is set. [readTimeoutSeconds] defaults to
     * [READ_TIMEOUT_SECONDS].
     */
    private fun baseClientBuilder(
        tokenStore: TokenStore,
        connectionPool: ConnectionPool,
        devEnvStore: DevEnvStore,
        attachBearer: Boolean,
        readTimeoutSeconds: Long = READ_TIMEOUT_SECONDS,
        logLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY,
    ): OkHttpClient.Builder {
        val clientInfo = ClientInfo.current("1.0.0", "6")
        return OkHttpClient.Builder()
            // Shared across every client so connections are reused warmly.
            .connectionPool(connectionPool)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(
                AuthHeadersInterceptor(
                    tokenStore,
                    clientInfo,
                    { LanguageTag.forRegion("", Locale.getDefault()) },
                    attachBearer,
                ),
            )
            // Re-points each request at the dev env chosen in dev options (none: the default).
            .addInterceptor(BaseUrlInterceptor { devEnvStore.currentBlocking().baseUrl() })
            // Bodies and headers are logged in debug builds only, and never the bearer token.
            .addInterceptor(
                HttpLoggingInterceptor().apply { redactHeader("Authorization") }
                    .setLevel(if (BuildConfig.DEBUG) logLevel else HttpLoggingInterceptor.Level.NONE),
            )
    }

    /**
     * The **bare** [Retrofit] — base URL ([ApiBaseUrl]) + kotlinx-serialization
     * converter on the given [client].
     */
    @Provides
    @Singleton
    @BareApi
    fun provideBareRetrofit(
        @BareApi client: OkHttpClient,
        json: Json,
    ): Retrofit = buildRetrofit(client, json)

    /**
     * The **full** [Retrofit] — base URL ([ApiBaseUrl]) + kotlinx-serialization
     * converter on the given [client].
     */
    @Provides
    @Singleton
    fun provideRetrofit(
        client: OkHttpClient,
        json: Json,
    ): Retrofit = buildRetrofit(client, json)

    private fun buildRetrofit(
        client: OkHttpClient,
        json: Json,
    ): Retrofit {
        val contentType = "application/json".toMediaType()
        return Retrofit.Builder()
            // Trailing slash so Retrofit resolves relative endpoint paths under
            // the base path instead of replacing its last segment.
            .baseUrl("${ApiBaseUrl.current}/")
            .client(client)
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
    }

    /** The bare [AuthApi]. */
    @Provides
    @Singleton
    @BareApi
    fun provideBareAuthApi(
        @BareApi retrofit: Retrofit,
    ): AuthApi = retrofit.create(AuthApi::class.java)

    /** The full [AuthApi]. */
    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    /** The [MetaApi]. */
    @Provides
    @Singleton
    fun provideMetaApi(retrofit: Retrofit): MetaApi = retrofit.create(MetaApi::class.java)

    /** The [UsersApi]. */
    @Provides
    @Singleton
    fun provideUsersApi(retrofit: Retrofit): UsersApi = retrofit.create(UsersApi::class.java)

    /** The [RecordsApi]. */
    @Provides
    @Singleton
    fun provideRecordsApi(retrofit: Retrofit): RecordsApi = retrofit.create(RecordsApi::class.java)

    /** The [SyncApi]. */
    @Provides
    @Singleton
    fun provideSyncApi(retrofit: Retrofit): SyncApi = retrofit.create(SyncApi::class.java)

    /** The [IngestApi]. */
    @Provides
    @Singleton
    fun provideIngestApi(retrofit: Retrofit): IngestApi = retrofit.create(IngestApi::class.java)

    /** The [KnowledgeBasesApi]. */
    @Provides
    @Singleton
    fun provideKnowledgeBasesApi(retrofit: Retrofit): KnowledgeBasesApi =
        retrofit.create(KnowledgeBasesApi::class.java)

    /** The [WikiApi]. */
    @Provides
    @Singleton
    fun provideWikiApi(retrofit: Retrofit): WikiApi = retrofit.create(WikiApi::class.java)

    /** The [OutputsApi]. */
    @Provides
    @Singleton
    fun provideOutputsApi(retrofit: Retrofit): OutputsApi = retrofit.create(OutputsApi::class.java)

    /** The [FeedbackApi]. */
    @Provides
    @Singleton
    fun provideFeedbackApi(retrofit: Retrofit): FeedbackApi = retrofit.create(FeedbackApi::class.java)

    /** The [HomeApi]. */
    @Provides
    @Singleton
    fun provideHomeApi(retrofit: Retrofit): HomeApi = retrofit.create(HomeApi::class.java)

    /** The [ChatApi]. */
    @Provides
    @Singleton
    fun provideChatApi(retrofit: Retrofit): ChatApi = retrofit.create(ChatApi::class.java)
}
