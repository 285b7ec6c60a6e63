/*
 * Decides whether two entry points are greyed out: the panel entry (the ingest daily scope) and
 * the audio/video entry (the media-parse-seconds scope). Each entry has a nullable Block field.
 * refresh rebuilds both fields from today's usage, and noteFailure sets one field from a 429
 * error. publish then turns each field into a Boolean StateFlow by checking it against the clock.
 * A timed block does not expire on its own. The flows flip back only when publish runs again,
 * which happens through isIngestBlockedNow, isMediaParseBlockedNow, refresh or noteFailure.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.api.models.QuotaUsageOut
import com.calsatec.jiliu.features.settings.UsageResult
import com.calsatec.jiliu.features.settings.UserRepository
import com.calsatec.jiliu.networking.ApiError
import com.calsatec.jiliu.networking.RateLimitScopes
import com.calsatec.jiliu.networking.isRateLimited
import com.calsatec.jiliu.networking.rateLimitScope
import com.calsatec.jiliu.support.Iso8601
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 记录页入口置灰的状态,跟着"今日用量"走。
 *
 * 两条独立 scope:
 *  - `ingest_daily`:面板入口;
 *  - `media_parse_seconds`:音视频入口。
 *
 * [refresh] 拉用量对账;提交返 429 时 [noteFailure] 即时把对应入口置灰,
 * 有 retry-after 就按时间自恢复,否则等下次 [refresh] 对账。
 *
 * 拿不到用量 → 降级去向:保持上次状态、入口不置灰。
 */
class IngestQuotaTracker(
    private val userRepository: UserRepository,
    /** 当前墙钟(epoch ms)。默认系统时钟。 */
    private val now: () -> Long = System::currentTimeMillis,
) {
    /**
     * 一个入口当前置灰 + 何时自动恢复(`untilMillis == null` = 直到下次 refresh 对账)。
     */
    private data class Block(val untilMillis: Long?)

    /**
     * A null field means the entry is not blocked. These fields are the source of truth, and the
     * flows below only mirror them as of the last publish.
     */
    private var ingest: Block? = null
    private var mediaParse: Block? = null

    // 已有用量拉取在飞时为 true,防重入
    private var refreshing = false

    private val _ingestBlocked = MutableStateFlow(false)
    val ingestBlocked: StateFlow<Boolean> = _ingestBlocked.asStateFlow()

    private val _mediaParseBlocked = MutableStateFlow(false)
    val mediaParseBlocked: StateFlow<Boolean> = _mediaParseBlocked.asStateFlow()

    /** 同步读面板入口当前是否置灰(先按墙钟刷新一次状态)。 */
    fun isIngestBlockedNow(): Boolean {
        // Republishing first makes a block whose untilMillis has passed read false, even if
        // nothing else has published since it expired.
        publish()
        return _ingestBlocked.value
    }

    /** 同步读音视频入口当前是否置灰(先按墙钟刷新一次状态)。 */
    fun isMediaParseBlockedNow(): Boolean {
        publish()
        return _mediaParseBlocked.value
    }

    /**
     * 拉一次今日用量,对账两个入口。拉不到则保持上次状态、入口不置灰。
     * `limit == null` 视作不限,不置灰。已有拉取在飞则跳过。
     */
    suspend fun refresh() {
        // A concurrent second call returns at once without waiting for the fetch already running.
        // The finally block clears the flag even if usage() throws, so a failure cannot leave
        // refresh disabled.
        if (refreshing) return
        refreshing = true
        try {
        when (val result = userRepository.usage()) {
            is UsageResult.Loaded -> {
                // Both fields are replaced outright, so a block set earlier by noteFailure is
                // cleared if usage now shows room left. On Failed, neither the fields nor the
                // flows change.
                ingest = result.usage.ingestSources.toBlock()
                mediaParse = result.usage.mediaParseSeconds.toBlock()
                publish()
                JiLiuLog.d(
                    TAG, "今日用量 ingest=${describe(result.usage.ingestSources)} " +
                        "media=${describe(result.usage.mediaParseSeconds)} " +
                        "→ 面板置灰=${_ingestBlocked.value} 音视频置灰=${_mediaParseBlocked.value}",
                )
            }
            is UsageResult.Failed -> JiLiuLog.w(
                TAG, "今日用量拉不到 code=${result.error?.code} http=${result.error?.status}," +
                    "降级去向:保持上次状态、入口不置灰",
            )
        }
        } finally { refreshing = false }
    }

    /** 提交返 429 时即时置灰对应入口(不等下次 refresh);其余 scope 不置灰。 */
    fun noteFailure(error: ApiError?) {
        // Null errors and non-429 errors leave state untouched.
        if (error == null || !error.isRateLimited) return
        val scope = error.rateLimitScope
        val seconds = error.retryAfterSeconds
        // For example, retryAfterSeconds = 30 gives now() + 30000. With no retry-after the block
        // is Block(null) and lasts until the next refresh.
        val untilMillis = seconds?.let { now() + it * MILLIS_PER_SECOND }
        when (scope) {
            RateLimitScopes.INGEST_DAILY -> ingest = Block(untilMillis)
            RateLimitScopes.MEDIA_PARSE_SECONDS -> mediaParse = Block(untilMillis)
            else -> {
                // The early return skips publish, so a 429 from any other scope never changes
                // either flow.
                JiLiuLog.d(TAG, "429 scope=$scope 与面板无关,不置灰")
                return
            }
        }
        publish()
        JiLiuLog.i(
            TAG, "撞到额度已满 scope=$scope retry_after=${seconds ?: "-"}s," +
                "${if (scope == RateLimitScopes.INGEST_DAILY) "面板" else "音视频入口"}置灰",
        )
    }

    private fun publish() {
        _ingestBlocked.value = isActive(ingest)
        _mediaParseBlocked.value = isActive(mediaParse)
    }

    private fun isActive(block: Block?): Boolean {
        block ?: return false
        val until = block.untilMillis
        // The comparison is strict, so at exactly untilMillis the block already counts as expired.
        return if (until != null) until > now() else true // untilMillis=null:直到下次 refresh 对账才复位
    }

    // used/limit 任一缺失或未用满 → 不置灰;用满则置灰到 resetsAt
    private fun QuotaUsageOut.toBlock(): Block? {
        // A missing used or limit yields no block. A null limit is treated as unlimited.
        val used = used ?: return null
        val limit = limit ?: return null
        // With used = 50 and limit = 50 the entry is blocked, while used = 49 returns null. A used
        // value above limit also blocks.
        if (used < limit) return null
        // If resetsAt does not parse, the block becomes Block(null) and holds until the next
        // successful refresh.
        return Block(untilMillis = Iso8601.parseInstant(resetsAt)?.toEpochMilli())
    }

    /**
     * For example, used = 3 with a null limit renders as "3/不限", and a null used renders as "未知".
     */
    private fun describe(q: QuotaUsageOut): String = "${q.used ?: "未知"}/${q.limit ?: "不限"}"

    private companion object {
        const val TAG = "IngestQuota"
        const val MILLIS_PER_SECOND = 1_000L
    }
}
