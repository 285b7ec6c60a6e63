/*
 * Runs a fixed timetable of background pulls after a new account registers, as long as the session
 * stays authenticated. start launches one coroutine that maps session state to an authed flag.
 * While authed, it waits for each scheduled offset and then calls pullOnce. Leaving authed, or
 * finishing the schedule, cancels the whole job.
 */
package com.calsatec.jiliu.app

import com.calsatec.jiliu.features.knowledgebases.sync.KnowledgeBasesSyncEngine
import com.calsatec.jiliu.features.records.sync.RecordsSyncEngine
import com.calsatec.jiliu.networking.SessionManager
import com.calsatec.jiliu.networking.SessionState
import com.calsatec.jiliu.support.log.JiLiuLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 新号注册后的默认知识库补拉。
 *
 * 登录态为 Authed 时按 [SCHEDULE_MILLIS] 时间表逐轮触发一次 pull（记录与知识库各 requestSync），
 * 等后端发放默认知识库；登录态离开 Authed 即取消，不再恢复；时间表跑完后同样结束。
 */
@Singleton
class NewAccountCatchUp
  /**
   * Takes the pull action as a lambda. The injected constructor below builds it from the two sync
   * engines.
   */
  internal constructor(
    private val sessionManager: SessionManager,
    private val scope: CoroutineScope,
    /** 生产=两引擎各 requestSync 一次 */
    private val pullOnce: () -> Unit,
  ) {
    @Inject
    constructor(
      recordsSyncEngine: RecordsSyncEngine,
      knowledgeBasesSyncEngine: KnowledgeBasesSyncEngine,
      sessionManager: SessionManager,
      scope: CoroutineScope,
    ) : this(sessionManager, scope, pullOnce = {
      recordsSyncEngine.requestSync()
      knowledgeBasesSyncEngine.requestSync()
    })

    // Holds the current run. start is synchronized and cancels any earlier job first, so only one
    // timetable runs at a time.
    private var job: Job? = null

    @Synchronized
    fun start() {
      job?.cancel()
      JiLiuLog.i(TAG, "新号注册完成,按时间表补拉 ${SCHEDULE_MILLIS.size} 轮等后端发放默认知识库(${SCHEDULE_TEXT} 秒)")
      job = scope.launch {
        var fired = 0
        // distinctUntilChanged stops repeated Authed emissions from restarting the schedule. If
        // the first state is not authed, the job ends at once.
        sessionManager.state.map { it is SessionState.Authed }.distinctUntilChanged()
          .collectLatest { authed ->
            if (!authed) {
              // 离开 Authed: 取消整个补拉, 不再恢复
              JiLiuLog.i(TAG, "登录态离开 Authed,新号补拉在第 ${fired + 1} 轮前取消,不再恢复")
              // cancel() here targets the launch scope, so it ends the whole job, not just this
              // emission.
              cancel()
              return@collectLatest
            }
            var prev = 0L
            SCHEDULE_MILLIS.forEachIndexed { index, t ->
              // Deadline 追平：delay 补差值
              delay(t - prev)
              prev = t
              fired = index + 1
              JiLiuLog.d(TAG, "新号补拉第 $fired/${SCHEDULE_MILLIS.size} 轮(注册后 ${t / 1000}s)")
              pullOnce()
            }
            JiLiuLog.d(TAG, "新号补拉时间表跑完")
            // Self-cancel after the last round, so later state changes trigger nothing.
            cancel()
          }
      }
    }

    private companion object {
      const val TAG = "NewAccountCatchUp"

      /** 时间表（注册基线 ms, 逐轮 1 次） */
      val SCHEDULE_MILLIS = longArrayOf(
        3_000, 8_000,
        15_000, 30_000, 60_000,
      )

      /** 日志纯展示串: 由 SCHEDULE_MILLIS 派生 */
      val SCHEDULE_TEXT = SCHEDULE_MILLIS.joinToString("/") { "${it / 1000}" }
    }
  }
