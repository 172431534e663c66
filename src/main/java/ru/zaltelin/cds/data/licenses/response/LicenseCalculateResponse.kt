/*
 * Holds the monthly and total prices from a license calculation.
 */
package ru.zaltelin.cds.data.licenses.response

import kotlinx.serialization.Serializable

/**
 * With no default values, decoding fails if either key is missing.
 */
@Serializable
data class LicenseCalculateResponse (val monthly: Int, val totalPrice: Int)
