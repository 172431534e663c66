package ru.zaltelin.cds.data.licenses.mapper

import ru.zaltelin.cds.data.licenses.request.CalculateLicenseRequest
import ru.zaltelin.cds.data.licenses.request.LicenseCalculateRequest
import ru.zaltelin.cds.data.licenses.response.CalculateLicenseResponse
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse
import ru.zaltelin.cds.data.licenses.response.LicenseCalculateResponse
import ru.zaltelin.cds.data.licenses.response.LicenseStatusResponse
import ru.zaltelin.cds.domain.model.licences.CalculateLicense
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.domain.model.licences.LicenseCalculate
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseStatus

/**
 * Copies each field; no value is converted or defaulted here.
 */
internal fun LicenseStatusResponse.toDomain(): LicenseStatus =
    LicenseStatus(
        availableAmount = availableAmount,
        totalAmount = totalAmount,
        licenseTypes = type,
        formattedExpiryDate = endAtString,
        daysRemaining = daysLeft,
        expiryDateRaw = endAt,
        isDemoMode = isDemo,
        isDemoModeRequest = isDemoRequest,
        usedStorage = usedStorage,
        storage = storage,
    )

/**
 * Both price fields pass through unchanged, so any rounding or formatting happens elsewhere.
 */
internal fun LicenseCalculateResponse.toDomain(): LicenseCalculate =
    LicenseCalculate(
        monthly = monthly,
        totalPrice = totalPrice
    )

/**
 * The request declares both counts as nullable strings, so a null count stays null in the request.
 */
internal fun LicensePayload.toRequest(): LicenseCalculateRequest =
    LicenseCalculateRequest(
        competitiveCount = competitiveCount,
        namedCount = namedCount,
    )

internal fun LicenseAddonResponse.toDomain(): LicenseAddon =
    LicenseAddon(
        id = id,
        path = path,
        payment = payment
    )

/**
 * The amount, the discount and the promo-code flag are copied exactly as the response holds them.
 */
internal fun CalculateLicenseResponse.toDomain(): CalculateLicense =
    CalculateLicense(
        amount = amount,
        isUsedPromoCode = isUsedPromoCode,
        discount = discount
    )

/**
 * A null promoCode is passed through as null, because the request field accepts null. Period and
 * tariffPlan are required in the request.
 */
internal fun CalculateLicensePayload.toRequest(): CalculateLicenseRequest =
    CalculateLicenseRequest(
        period = period,
        promoCode = promoCode,
        tariffPlan = tariffPlan
    )
