/*
 * Persists log lines at or above minPersistLevel into per-day files that roll over to numbered
 * siblings once a file reaches 2 MB. log() formats the line on the calling thread and queues a
 * sequence-numbered Entry into a bounded channel. One coroutine on a single daemon thread drains
 * the channel and calls appendLine, which handles day changes, rollover, cleanup and the write.
 * writtenSeq records how far that loop has got, and flush() waits on it. Only the drain loop
 * touches writer, currentFile and currentDay.
 */
package com.calsatec.jiliu.support.log

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

// 按天切分、容量上限兜底的磁盘日志汇（minPersistLevel 及以上落盘；每条之后同步刷出）。
// 文件：logDir/jiliu_<yyyy-MM-dd>[.<index>].log，单文件 2 MB，超出自动递增后缀。
// 清理：保留最近 7 天 + 总容量封顶 100 MB，超限从最旧文件删除（当前写入文件始终保留）。
// 所有文本 I/O 单线程化：调用线程只做格式化 + trySend 投队，写盘在独立守护线程。
class FileLogSink(
    private val logDir: File,
    private val minPersistLevel: LogLevel,
    private val today: () -> LocalDate = { LocalDate.now() },
    private val now: () -> LocalDateTime = { LocalDateTime.now() },
) : LogSink {

    // 以下字段 writer/currentFile/currentDay 只在写线程访问，无需同步。
    private var writer: BufferedWriter? = null
    private var currentFile: File? = null
    private var currentDay: LocalDate? = null

    // 有界队列；DROP_OLDEST 保最新、避免阻塞调用端。
    private val queue = Channel<Entry>(QUEUE_CAPACITY, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    // Each accepted call takes the next number, and entries dropped by DROP_OLDEST still use one.
    // A dropped entry is only discarded when a newer, higher-numbered one arrives, so flush's
    // target can still be reached.
    private val enqueuedSeq = AtomicLong(0)
    // Holds the seq of the last entry the loop handled, whether its write succeeded or failed.
    private val writtenSeq = MutableStateFlow(0L)

    // 单线程执行器：守护线程 "jiliu-log"。
    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, WRITER_THREAD_NAME).apply { isDaemon = true }
        }.asCoroutineDispatcher()

    init {
        // 单线程串行写入，保证文件内行序与投队顺序一致；writtenSeq 记录最新已处理条目。
        CoroutineScope(dispatcher + SupervisorJob()).launch {
            for (entry in queue) {
                // A failed write is swallowed so the loop keeps running, and the seq still
                // advances so flush does not stall on I/O errors.
                runCatching { appendLine(entry.text) }
                writtenSeq.value = entry.seq
            }
        }
    }

    override fun log(level: LogLevel, tag: String, message: String, throwable: Throwable?): Unit {
        // Relies on LogLevel ordering; lines below the threshold are neither formatted nor queued.
        if (level < minPersistLevel) return
        val threadName = Thread.currentThread().name
        val line = formatLine(level, tag, message, throwable, threadName)
        // trySend 主旨是容量满时不阻塞调用端；DROP_OLDEST 保最新条。
        synchronized(queue) {
            // The lock makes numbering and sending one step, so the channel's seq order matches
            // the order in which entries were queued.
            queue.trySend(Entry(enqueuedSeq.incrementAndGet(), line))
        }
    }

    // 等到调用时已入队的条目都被写线程处理完，或超时。
    suspend fun flush(): Unit {
        // Snapshot of the newest seq; lines logged after this call do not lengthen the wait. After
        // the timeout it returns quietly, whether or not those lines were written.
        val target = enqueuedSeq.get()
        withTimeoutOrNull(FLUSH_TIMEOUT_MILLIS) {
            writtenSeq.first { it >= target }
        }
    }

    // 非文件与非法文件名跳过，排序：日期升序，当日内按分片序升序。
    fun listLogFiles(): List<File> {
        // listFiles yields null for a missing or unreadable directory.
        val files = logDir.listFiles() ?: return emptyList()
        return files
            .filter { it.isFile && FILE_NAME.matches(it.name) }
            .sortedWith(compareBy({ dayOf(it.name) }, { indexOf(it.name) }))
    }

    // 只在写线程执行，本方法是一个串行步（日期切换 + 轮换 + cleanUp + 建 writer + 写 + flush）。
    private fun appendLine(line: String): Unit {
        val day = today()
        // currentDay starts null, so the first write also counts as a day change and triggers
        // cleanup.
        val dayChanged = day != currentDay
        if (dayChanged) {
            currentDay = day
            closeWriter()
            currentFile = null // 下面 resolveTargetFile 会按新日期选取可写文件
        }
        // Size is checked before writing, so a file can end slightly over 2 MB by its last line.
        val target = currentFile?.takeIf { it.length() < MAX_FILE_BYTES } ?: run {
            // 当前文件缺失或已满：关旧 writer，切到当日可写文件。
            closeWriter()
            resolveTargetFile(day).also { currentFile = it }
        }
        if (dayChanged) {
            // 日期切换时做一次清理（7 天 + 总容量）。
            runCatching { cleanUp(day) }
        }
        val w = writer ?: openWriter(target).also { writer = it }
        w.write(line)
        w.newLine()
        w.flush() // 每条写完即刷出
    }

    // 取当日可写文件：优先最高索引且未满者，否则最高索引+1；首次为 0（无后缀）。
    private fun resolveTargetFile(day: LocalDate): File {
        logDir.mkdirs()
        // Example: the day's plain file and its .1 both exist, so last = 1; if .1 is full, .2 is
        // returned. With no files for the day, last = 0 and the plain name is used.
        val last = listLogFiles().filter { dayOf(it.name) == day }.maxOfOrNull { indexOf(it.name) } ?: 0
        val candidate = fileFor(day, last)
        // A file that does not exist has length 0, so it passes the check.
        return if (candidate.length() < MAX_FILE_BYTES) candidate else fileFor(day, last + 1)
    }

    private fun fileFor(day: LocalDate, index: Int): File {
        val suffix = if (index == 0) "" else ".$index"
        return File(logDir, "jiliu_$day$suffix.log")
    }

    private fun openWriter(target: File): BufferedWriter =
        BufferedWriter(OutputStreamWriter(FileOutputStream(target, /* append = */ true), Charsets.UTF_8))

    private fun closeWriter(): Unit {
        runCatching { writer?.close() }
        writer = null
    }

    // 策略：先按日期删 7 天前（当前文件免删）；再扫总容量，超 100 MB 就从旧到新删到封顶。
    private fun cleanUp(day: LocalDate): Unit {
        val active = currentFile
        listLogFiles().forEach { f ->
            if (f == active) return@forEach
            val fileDay = dayOf(f.name) ?: return@forEach
            // isBefore is strict. With today as D, a file from D-7 is kept and one from D-8 is
            // deleted.
            if (fileDay.isBefore(day.minusDays(RETAIN_DAYS))) f.delete()
        }
        // Files are relisted after the date pass and walked oldest first. Failed deletes leave the
        // total unchanged, and the active file is never removed, so the total can stay above the
        // cap.
        val files = listLogFiles()
        var totalBytes = files.sumOf { it.length() }
        for (f in files) {
            if (totalBytes <= MAX_TOTAL_BYTES) break
            if (f == active) continue
            val len = f.length()
            if (f.delete()) totalBytes -= len
        }
    }

    private fun formatLine(
        level: LogLevel,
        tag: String,
        message: String,
        throwable: Throwable?,
        threadName: String,
    ): String {
        val head = "${TIME_FORMAT.format(now())} ${level.symbol()}/[$tag][$threadName] $message"
        if (throwable == null) return head
        // Indenting the trace keeps it visually under its header line.
        val tb = stackTraceOf(throwable).prependIndent("    ")
        return "$head\n$tb"
    }

    private fun LogLevel.symbol(): Char =
        when (this) {
            LogLevel.DEBUG -> 'D'
            LogLevel.INFO -> 'I'
            LogLevel.WARN -> 'W'
            LogLevel.ERROR -> 'E'
        }

    private fun stackTraceOf(throwable: Throwable): String = StringWriter().apply {
        PrintWriter(this).use { throwable.printStackTrace(it) }
    }.toString().trimEnd()

    // A name that matches the pattern but holds an invalid date (month 13, say) gives null.
    // compareBy sorts such names first, and the date pass skips them.
    private fun dayOf(name: String): LocalDate? =
        FILE_NAME.matchEntire(name)?.groupValues?.get(1)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

    // No captured index means 0, matching fileFor's suffixless file.
    private fun indexOf(name: String): Int =
        FILE_NAME.matchEntire(name)?.groupValues?.get(2)?.toIntOrNull() ?: 0

    private class Entry(val seq: Long, val text: String)

    private companion object {
        // 单文件上限 2 MB，超出就建下一索引。
        const val MAX_FILE_BYTES = 2L * 1024 * 1024   // 单文件上限 2 MB
        // 保留天数：从当日向前数 7 天，更早的非当前文件直接删。
        const val RETAIN_DAYS = 7L                     // 保留最近 7 天
        // 总容量封顶：超出时从旧到新删到封顶。
        const val MAX_TOTAL_BYTES = 100L * 1024 * 1024 // 总容量封顶 100 MB
        // 有界队列容量；超此上限由 DROP_OLDEST 切走最旧条。
        const val QUEUE_CAPACITY = 512                // 后台队列容量
        // flush 超时 3 秒。
        const val FLUSH_TIMEOUT_MILLIS = 3_000L        // flush 等待上限
        const val WRITER_THREAD_NAME = "jiliu-log"     // 写线程名
        /**
         * Group 1 is the ISO date, group 2 the optional rollover index.
         */
        val FILE_NAME = Regex("""jiliu_(\d{4}-\d{2}-\d{2})(?:\.(\d+))?\.log""") // 捕获：日期、可选分片序号
        val TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")  // 行首时间戳
    }
}
