/*
 * Keeps a StringBuilder and the highest seq seen for each messageId, and each accept returns the
 * full text stitched so far. forget and clear drop the buffers, and the handler calls forget when
 * an attempt restarts.
 */
package com.calsatec.jiliu.features.chat

import com.calsatec.jiliu.support.log.JiLiuLog

/**
 * 把 delta 的增量按 messageId 缝成完整文字。
 */
class ChatStreamAssembler {
    private val byMessage = mutableMapOf<String, Progress>()

    /**
     * [seq] 从 [FIRST_SEQ] 起递增；已有文本时又收到 seq=1，清空重来；
     * 重复的 seq 丢弃并返回 null；跳号照常往后接。
     */
    fun accept(messageId: String, seq: Int, text: String): String? {
        val current = byMessage[messageId]
        if (current == null) {
            // The first frame is taken whatever its seq. If the first frame seen is seq 3, a later
            // seq 2 is dropped as a duplicate.
            byMessage[messageId] = Progress(text = StringBuilder(text), maxSeq = seq)
            return text
        }
        // This runs before the duplicate check, so a repeated seq 1 resets the text instead of
        // being dropped, unless the buffer is still empty.
        if (seq == FIRST_SEQ && current.text.isNotEmpty()) {
            JiLiuLog.d(TAG, "收到 seq=1 而本地已有文本,清空重来 messageId=$messageId")
            current.text.setLength(0)
            current.text.append(text)
            current.maxSeq = seq
            return current.text.toString()
        }
        if (seq <= current.maxSeq) {
            JiLiuLog.d(TAG, "丢弃重复的 delta 帧 messageId=$messageId seq=$seq 已收到的最大 seq=${current.maxSeq}")
            return null
        }
        // A gap is only logged. With maxSeq 2, seq 5 is appended, and any later seq 3 or 4 is then
        // dropped.
        if (seq > current.maxSeq + 1) {
            JiLiuLog.d(TAG, "delta 中间跳号 messageId=$messageId 从 ${current.maxSeq} 直接到 $seq,照常往后接,不补救")
        }
        current.text.append(text)
        current.maxSeq = seq
        return current.text.toString()
    }

    /** 清掉这条消息的缝合缓冲。 */
    fun forget(messageId: String) {
        byMessage.remove(messageId)
    }

    /** 清掉全部缝合缓冲。 */
    fun clear() {
        byMessage.clear()
    }

    private data class Progress(
        val text: StringBuilder,
        var maxSeq: Int,
    )

    private companion object {
        const val FIRST_SEQ = 1
        const val TAG = "Chat"
    }
}
