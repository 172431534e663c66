/*
 * Serializable tariff plan record; price is kept as text and features as a string list.
 */
package ru.zaltelin.cds.data.tariffplan

import kotlinx.serialization.Serializable

@Serializable
data class TariffPlanResponse(
    val id: String,
    val title: String,
    val description: String,
    val price: String,
    val feature: List<String>
)
