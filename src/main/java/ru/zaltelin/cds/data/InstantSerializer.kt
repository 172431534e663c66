/*
 * Converts java.time Instant values to and from strings for kotlinx.serialization. Encoding writes
 * the Instant's ISO-8601 text, and decoding tries four date-time formats in order. Decoding
 * returns the first successful parse and treats values without an offset as UTC.
 */
package ru.zaltelin.cds.data

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object InstantSerializer : KSerializer<Instant> {
    /**
     * The value is declared as a primitive string, so formats see a plain string field.
     */
    override val descriptor = PrimitiveSerialDescriptor("InstantSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Instant) {
        // The output always ends in Z, which the offset formatter reads back on decode.
        val dateTimeString = value.toString()
        encoder.encodeString(dateTimeString)
    }

    override fun deserialize(decoder: Decoder): Instant {
        val dateTimeString = decoder.decodeString()

        val formats = listOf(
            DateTimeFormatter.ISO_OFFSET_DATE_TIME,
            DateTimeFormatter.ISO_LOCAL_DATE_TIME,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")
        )

        for (format in formats) {
            try {
                // Only this formatter carries an offset, so the other formats fall through to
                // local parsing.
                if (format == DateTimeFormatter.ISO_OFFSET_DATE_TIME) {
                    return OffsetDateTime.parse(dateTimeString, format).toInstant()
                }
                // Values without an offset are taken as UTC
                val localDateTime = LocalDateTime.parse(dateTimeString, format)
                return localDateTime.toInstant(ZoneOffset.UTC)
            } catch (_: DateTimeParseException) {
                // Try the next format
            }
        }

        // This is reached only when all four formats fail, and the message lists the accepted
        // patterns.
        throw IllegalArgumentException(
            "Не удалось распарсить дату '$dateTimeString' в Instant. " +
                    "Поддерживаемые форматы: ISO_OFFSET, ISO_LOCAL, 'yyyy-MM-dd HH:mm:ss', 'dd.MM.yyyy HH:mm:ss'"
        )
    }
}
