/*
 * Maps UUID and BigDecimal to JSON strings for model fields marked contextual; those fields
 * resolve to these adapters only when this module is given to the serialization format in use.
 */
package com.calsatec.jiliu.api.infrastructure

import java.math.BigDecimal
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.SerializersModule

/** 接口模型里 `@Contextual` 字段用的序列化器:UUID 与 BigDecimal 都按字符串收发。 */
object Serializer {
    val kotlinxSerializationAdapters: SerializersModule = SerializersModule {
        contextual(UUID::class, UUIDAdapter)
        contextual(BigDecimal::class, BigDecimalAdapter)
    }

    private object UUIDAdapter : KSerializer<UUID> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())
        /**
         * UUID.fromString throws IllegalArgumentException on a malformed string, which fails the
         * whole decode.
         */
        override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
    }

    private object BigDecimalAdapter : KSerializer<BigDecimal> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BigDecimal", PrimitiveKind.STRING)
        /**
         * toPlainString avoids exponent notation, so a value that prints as 1E+3 is sent as
         * "1000"; the BigDecimal string constructor accepts both forms when decoding.
         */
        override fun serialize(encoder: Encoder, value: BigDecimal) = encoder.encodeString(value.toPlainString())
        override fun deserialize(decoder: Decoder): BigDecimal = BigDecimal(decoder.decodeString())
    }
}
