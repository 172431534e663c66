/*
 * Describes one tariff plan; price stays a String and description may be null.
 */
package ru.zaltelin.cds.domain.model.tariffplans

data class TariffPlan(
    val id: String,
    val title: String,
    val description: String?,
    val price: String,
    val features: List<String>
)
