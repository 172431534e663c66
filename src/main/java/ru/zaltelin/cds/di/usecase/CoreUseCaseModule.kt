package ru.zaltelin.cds.di.usecase

import com.google.gson.Gson
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.analytics.AnalyticsUseCase
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase

/**
 * Use cases are factories, so every injection builds a new instance; only Gson is one shared
 * instance.
 */
val coreUseCaseModule = module {
    single { Gson() }
    
    // The named("IO") lookup needs a definition registered under that exact qualifier, or Koin
    // throws when the use case is resolved.
    factory { AnalyticsUseCase(get(), get(named("IO"))) }
    factory { BreadcrumbsUseCase() }
}
