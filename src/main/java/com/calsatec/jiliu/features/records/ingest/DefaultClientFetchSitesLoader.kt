/*
 * Holds an in-memory list of client fetch sites loaded through MetaApi and answers URL lookups
 * against it. ensureLoaded returns early while the last successful load is under 24 hours old;
 * otherwise it takes the mutex and calls loadLocked, which checks the age again. refresh ignores
 * the age. A failed load leaves both the list and the timestamp as they were.
 */
package com.calsatec.jiliu.features.records.ingest

import com.calsatec.jiliu.api.apis.MetaApi
import com.calsatec.jiliu.support.log.JiLiuLog
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 拉取 BE `GET /api/v1/meta/client-fetch-sites` 并缓存(默认 24h TTL)。
 *
 * - 命中缓存直接复用本地副本,短路网络。
 * - HTTP 失败(5xx/网络)按"不在代抓名单"降级:内存缓存不变(下次 ensureLoaded 会重试)。
 * - 命中 4xx 或 body 为空,同上降级。
 *
 * 线程模型:单 [Mutex] 串行化刷新;match 读 [cache] 的不可变快照不加锁。
 */
@Singleton
class DefaultClientFetchSitesLoader @Inject constructor(
    private val metaApi: MetaApi,
) : ClientFetchSitesLoader {

    private val mutex = Mutex()

    @Volatile
    private var cache: List<ClientFetchSite> = emptyList()

    /** 上次成功拉取的时间戳(monotonic),用于 TTL 判定。 */
    @Volatile
    private var loadedAtMillis: Long? = null

    override suspend fun ensureLoaded() {
        val last = loadedAtMillis
        // This check runs without the lock, so it stays cheap when callers invoke it often.
        if (last != null && nowMillis() - last < CACHE_TTL_MILLIS) return
        mutex.withLock { loadLocked() }
    }

    override suspend fun refresh() {
        mutex.withLock { loadLocked(forceRefresh = true) }
    }

    override fun match(url: String): ClientFetchSite? =
        ClientFetchSiteMatcher.match(cache, url)

    private suspend fun loadLocked(forceRefresh: Boolean = false) {
        // 二次检查(防并发在 mutex 等待期间被前一个持有者填好)
        val last = loadedAtMillis
        if (!forceRefresh && last != null && nowMillis() - last < CACHE_TTL_MILLIS) return

        val response = try {
            metaApi.clientFetchSitesApiV1MetaClientFetchSitesGet()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            JiLiuLog.w(
                "ClientFetchSites",
                "代抓名单的请求没发出去,降级去向:按空名单处理(所有链接走 kind=url)",
                e,
            )
            return
        }
        // suspend 期间 ensureLoaded 等在外层 mutex 上,拿不到的线程看到的是 loadLocked 之前的状态。
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            JiLiuLog.w(
                "ClientFetchSites",
                "代抓名单拉取失败 HTTP ${response.code()},降级去向:按空名单处理(所有链接走 kind=url)",
            )
            return
        }
        // Hosts are lowercased with Locale.ROOT, have trailing dots stripped and are deduplicated,
        // so "Example.COM." becomes "example.com". Suffixes are only lowercased.
        val mapped = body.sites.map { site ->
            ClientFetchSite(
                site.sourceType,
                site.hosts.map { it.lowercase(Locale.ROOT).trimEnd('.') }.toSet(),
                site.hostSuffixes.map { it.lowercase(Locale.ROOT) },
                site.mode,
                site.maxHtmlBytes,
            )
        }

        // The list is written before the timestamp. A thread that sees the new volatile timestamp
        // in ensureLoaded therefore also sees the new list.
        cache = mapped
        loadedAtMillis = nowMillis()
        JiLiuLog.i("ClientFetchSites", "代抓名单已更新,共 ${cache.size} 条")
    }

    /**
     * Only differences of this value are used, so the arbitrary origin of nanoTime does not
     * matter.
     */
    private fun nowMillis(): Long = System.nanoTime() / 1_000_000

    private companion object {
        /** 默认 TTL 24h。 */
        const val CACHE_TTL_MILLIS: Long = 24L * 60 * 60 * 1000
    }
}
