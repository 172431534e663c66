/*
 * Registers Koin factories for the license and payment use cases, so every injection builds a new
 * instance. Each one receives an unqualified dependency resolved by its parameter type, followed
 * by the definition named IO, so these modules work only when another loaded module supplies both.
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.license.AddLicenseUseCase
import ru.zaltelin.cds.domain.usecase.license.CalculateLicenseConstructorPriceUseCase
import ru.zaltelin.cds.domain.usecase.license.CalculateLicenseUseCase
import ru.zaltelin.cds.domain.usecase.license.GetPlansUseCase
import ru.zaltelin.cds.domain.usecase.license.PayLicenseUseCase
import ru.zaltelin.cds.domain.usecase.license.ProcessPaymentLicenseUseCase
import ru.zaltelin.cds.domain.usecase.payment.GetPaymentsUseCase

// Для License UseCase
val licenseUseCaseModule = module {
    factory {
        GetPlansUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    // This use case lives in the payment package but is registered here, so it can be injected
    // only while this module is loaded.
    factory {
        GetPaymentsUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        AddLicenseUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        CalculateLicenseConstructorPriceUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        PayLicenseUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    factory {
        CalculateLicenseUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
    // The positional get() calls must follow the constructor's parameter order; swapping them
    // would resolve the wrong types.
    factory {
        ProcessPaymentLicenseUseCase(
            get(),
            get(qualifier = named("IO"))
        )
    }
}
