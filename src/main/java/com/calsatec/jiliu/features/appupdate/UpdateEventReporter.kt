/*
 * Keeps a persistent queue of app-update events and posts them to the backend in batches. Each
 * event first goes into the store's pending list, trimmed to the newest MAX_QUEUE entries. flush
 * then sends the head of the queue in batches of up to BATCH_SIZE until the queue is empty or a
 * send needs a retry later. Sent or rejected batches are removed by event id, and a retryable
 * failure stops the loop with the queue left as it is.
 */
package com.calsatec.jiliu.features.appupdate

import com.calsatec.jiliu.api.apis.AppUpdatesApi
import com.calsatec.jiliu.api.models.AppUpdateEventIn
import com.calsatec.jiliu.api.models.AppUpdateEventsIn
import com.calsatec.jiliu.support.log.JiLiuLog
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import java.util.UUID

/**
 * 更新事件上报器(POST /api/v1/app/updates/events)。
 *
 * 调用方式:[record] suspend 入队;[enqueue] 在 [scope] 里入队后立即 [flush]。
 *
 * 依赖:
 * - [AppUpdateStore] pendingEvents 字段承载事件队列
 * - [AppUpdatesApi.reportEventsApiV1AppUpdatesEventsPost] 端点调用 POST
 *
 * 上报字段:
 * - event_id 为 UUID 字符串,持久化到队列
 * - channel 永远是 official, platform 永远是 android
 */
@Singleton
class UpdateEventReporter @Inject constructor(
  private val store: AppUpdateStore,
  private val api: Lazy<AppUpdatesApi>,
  private val scope: CoroutineScope,
) {

  /**
   * Lets only one flush run at a time, so two concurrent callers never read and send the same head
   * batch twice.
   */
  private val flushLock = Mutex()

  /**
   * 在 [scope] 里记录一条事件,随后投递队列。
   */
  fun enqueue(
    event: String,
    fromVersionCode: Int,
    toVersionCode: Int,
    errorCode: String? = null,
    errorMsg: String? = null,
    durationMs: Long? = null,
    extra: Map<String, String>? = null,
  ) {
    // record runs before flush inside the same coroutine, so the new event is already stored when
    // flush reads the queue.
    scope.launch {
      record(event, fromVersionCode, toVersionCode, errorCode, errorMsg, durationMs, extra)
      flush()
    }
  }

  /** 记录一条事件 — 入队;队列超过 [MAX_QUEUE] 时丢弃最旧的 */

  suspend fun record(
    event: String,
    fromVersionCode: Int,
    toVersionCode: Int,
    errorCode: String? = null,
    errorMsg: String? = null,
    durationMs: Long? = null,
    extra: Map<String, String>? = null,
  ) {
    // The id is made once here and kept in the queue, so a batch retried later is sent with the
    // same event ids.
    val pending = PendingEvent(
      eventId = UUID.randomUUID().toString(),
      event = event,
      fromVersionCode = fromVersionCode,
      toVersionCode = toVersionCode,
      eventTime = System.currentTimeMillis(),
      errorCode = errorCode,
      errorMsg = errorMsg,
      durationMs = durationMs,
      extra = extra,
    )
    var dropped = 0
    store.updatePendingEvents { old ->
      val next = (old + pending)
      // Example: with 100 stored events, the new one makes 101, so dropped is 1 and drop(1)
      // removes the oldest at the front.
      dropped = (next.size - MAX_QUEUE).coerceAtLeast(0)
      next.drop(dropped)
    }
    JiLiuLog.d(TAG, "事件入队 $event $fromVersionCode→$toVersionCode")
    if (dropped > 0) {
      JiLiuLog.w(TAG, "事件队列超过 $MAX_QUEUE 条,丢弃最旧 $dropped 条")
    }
  }

  /** 分批投递队列里的事件。发送成功或被拒(4xx)的批次移出队列;
   * 网络失败 / 5xx / 429 时保留队列并停止,等下次再发。 */
  @Suppress("LoopWithTooManyJumpStatements")
  suspend fun flush() {
    flushLock.withLock {
      // The device id is read once and reused for every batch sent in this flush.
      val deviceId = store.deviceId()
      while (true) {
        // Takes from the front of the queue, so the oldest events are sent first.
        val batch = store.pendingEvents().take(BATCH_SIZE)
        if (batch.isEmpty()) return

        when (val result = send(batch, deviceId)) {
          SendResult.Sent -> {
            removeBatch(batch)
            JiLiuLog.i(TAG, "事件上报成功 ${batch.size} 条")
          }

          is SendResult.Rejected -> {
            // 4xx(422 字段校验/401/403 等)重试永远发不成功 → 丢弃整批,别让它卡队头
            removeBatch(batch)
            JiLiuLog.w(
              TAG,
              "事件上报被拒 HTTP ${result.status},这批 ${batch.size} 条永远发不成功,丢弃",
            )
          }

          is SendResult.Retryable -> {
            // 保留队列,等下次 flush 再发(别无限循环抢失败批)
            JiLiuLog.w(
              TAG,
              "事件上报没成(${result.reason}),保留 ${store.pendingEvents().size} 条等下次再发",
              result.cause,
            )
            // Returning here keeps the loop from resending the same failing batch straight away.
            return
          }
        }
      }
    }
  }

  private suspend fun removeBatch(batch: List<PendingEvent>) {
    val ids = batch.mapTo(mutableSetOf()) { it.eventId }
    // Removing by id rather than by position keeps events that record appended while the batch was
    // in flight, since record does not take flushLock.
    store.updatePendingEvents { old -> old.filterNot { it.eventId in ids } }
  }

  /** 区分可恢复 vs 不可恢复,驱动 flush 重试/丢弃(避免坏批卡队头永久阻塞后续事件)。 */
  private sealed interface SendResult {
    data object Sent : SendResult

    /** 4xx(401/403/422 等)—— 这批重试永远发不成,丢弃 pending 不卡队头 */
    data class Rejected(val status: Int) : SendResult

    /** 网络/5xx/429 限流 等可恢复 —— 保留 pending 等下次再 flush */
    data class Retryable(val reason: String, val cause: Throwable?) : SendResult
  }

  private suspend fun send(
    batch: List<PendingEvent>,
    deviceId: String,
  ): SendResult {
    val body = AppUpdateEventsIn(events = batch.map { it.toApi(deviceId) })
    val response: Response<Unit> = try {
      api.get().reportEventsApiV1AppUpdatesEventsPost(body)
    } catch (e: Throwable) {
      // Any exception from the call, network errors included, counts as retryable.
      return SendResult.Retryable("网络失败", e)
    }
    val status = response.code()
    // Closes the error body, if any, to free the response, and ignores any failure while closing.
    runCatching { response.errorBody()?.close() }
    // Order matters: 429 must be checked before the 400..499 range, or it would be rejected.
    // Examples: 404 is Rejected, 503 is Retryable, and a 3xx code falls to else and is retryable.
    return when {
      response.isSuccessful -> SendResult.Sent
      // 429 限流当作 Retryable,保留 pending 等下次 flush
      status == HTTP_TOO_MANY_REQUESTS -> SendResult.Retryable("HTTP 429 限流", null)
      status in 400..499 -> SendResult.Rejected(status)
      else -> SendResult.Retryable("HTTP $status", null)
    }
  }

  /**
   * Turns a stored event into the request model and parses the stored string id back into a UUID.
   */
  private fun PendingEvent.toApi(deviceId: String): AppUpdateEventIn {
    return AppUpdateEventIn(
      eventId = UUID.fromString(eventId),
      packageName = "com.calsatec.jiliu",
      platform = PLATFORM,
      deviceId = deviceId,
      from = fromVersionCode,
      to = toVersionCode,
      event = event,
      eventTime = eventTime,
      channel = "official",
      errorCode = errorCode,
      errorMsg = errorMsg,
      durationMs = durationMs?.coerceIn(0L, MAX_DURATION_MS),
      extra = extra,
    )
  }

  companion object {
    private const val TAG = "UpdateEvent"
    /**
     * With a batch size of 50, a full queue drains in two successful batches.
     */
    const val MAX_QUEUE = 100
    // 每批最多投 50 条事件给后端
    const val BATCH_SIZE = 50
    const val PLATFORM = "android"
    private const val HTTP_TOO_MANY_REQUESTS = 429
    private const val MAX_DURATION_MS = 86_400_000L // 24h
  }
}
