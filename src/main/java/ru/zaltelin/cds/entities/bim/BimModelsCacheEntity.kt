/*
 * Keyed payload string with a timestamp defaulting to current epoch milliseconds.
 */
package ru.zaltelin.cds.entities.bim

data class BimModelsCacheEntity(
    val cacheKey: String,
    val jsonPayload: String,
    val timestamp: Long = System.currentTimeMillis()
)
