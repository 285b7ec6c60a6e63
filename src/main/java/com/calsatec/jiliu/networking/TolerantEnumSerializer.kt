/*
 * Encodes an enum as its rawValueOf string. Decoding compares the incoming string
 * case-insensitively against each constant's raw value. It returns the first match, or logs a
 * warning and returns fallback for an unrecognised value instead of throwing.
 */
package com.calsatec.jiliu.networking

import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 容忍未知值的枚举序列化器。
 *
 * 按 [rawValueOf] 忽略大小写匹配收到的字符串;没见过的值不抛异常,
 * 记一条日志后降级到 [fallback]。
 */
class TolerantEnumSerializer<T : Enum<T>>(
    serialName: String,
    private val values: Array<T>,
    private val fallback: T,
    private val rawValueOf: (T) -> String,
) : KSerializer<T> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeString(rawValueOf(value))
    }

    override fun deserialize(decoder: Decoder): T {
        val raw = decoder.decodeString()
        // For example, "ACTIVE" and "Active" both match a constant whose raw value is "active". If
        // two constants share a raw value ignoring case, the one earlier in values wins.
        val match = values.firstOrNull { rawValueOf(it).equals(raw, ignoreCase = true) }
        if (match != null) return match
        JiLiuLog.w(TAG, "${descriptor.serialName} 收到没见过的值「$raw」,先降级成 $fallback 用着")
        return fallback
    }

    private companion object {
        const val TAG = "EnumFallback"
    }
}
