/*
 * Holds two whole-number figures: a monthly amount and a total price.
 */
package ru.zaltelin.cds.domain.model.licences

data class LicenseCalculate(
    val monthly: Int,
    val totalPrice: Int
)
