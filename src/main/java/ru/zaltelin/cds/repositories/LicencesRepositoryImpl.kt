package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.licenses.mapper.toDomain
import ru.zaltelin.cds.data.licenses.mapper.toRequest
import ru.zaltelin.cds.data.licenses.request.PayLicenseRequest
import ru.zaltelin.cds.data.tariffplan.mapper.toDomain
import ru.zaltelin.cds.domain.model.licences.CalculateLicense
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.domain.model.licences.LicenseCalculate
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseStatus
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

class LicencesRepositoryImpl(
    private val apiService: UserApiService
) : LicensesRepository {
    override suspend fun getLicense(): LicenseStatus {
        return apiService.getLicense().toDomain()
    }

    override suspend fun addLicense(license: LicensePayload): LicenseAddon {
        return apiService.addLicense(license.toRequest()).toDomain()
    }

    override suspend fun calculateLicenseConstructor(license: LicensePayload): LicenseCalculate {
        return apiService.calculateLicenseConstructor(license.toRequest()).toDomain()
    }

    /**
     * Only this method builds its request directly, wrapping the bare license string in
     * PayLicenseRequest instead of using a mapper.
     */
    override suspend fun payLicense(license: String): LicenseAddon {
        return apiService.payLicense(PayLicenseRequest(license)).toDomain()
    }

    override suspend fun calculateLicense(license: CalculateLicensePayload): CalculateLicense {
        return apiService.calculateLicense(license.toRequest()).toDomain()
    }

    /**
     * Sends the same CalculateLicensePayload as calculateLicense, but to the service's
     * processPayment call, and yields a LicenseAddon like addLicense and payLicense.
     */
    override suspend fun processPaymentLicense(license: CalculateLicensePayload): LicenseAddon {
        return apiService.processPayment(license.toRequest()).toDomain()
    }

    override suspend fun getPlans(): List<TariffPlan> {
        return apiService.getPlans().toDomain()
    }
}
