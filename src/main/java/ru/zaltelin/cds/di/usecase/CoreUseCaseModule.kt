package ru.zaltelin.cds.di.usecase

import com.google.gson.Gson
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.ClearDatabaseUseCase
import ru.zaltelin.cds.domain.usecase.LogoutUseCase
import ru.zaltelin.cds.domain.usecase.SyncSettingsDataUseCase
import ru.zaltelin.cds.domain.usecase.UpdateLoadedProjectsUseCase
import ru.zaltelin.cds.domain.usecase.analytics.AnalyticsUseCase
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetLocalSettingsUseCase

/**
 * Use cases are factories, so every injection builds a new instance; only Gson is one shared
 * instance.
 */
val coreUseCaseModule = module {
    single { Gson() }
    
    // Each named("IO") or named("Default") lookup needs a definition registered under that exact
    // qualifier, or Koin throws when the use case is resolved.
    factory { GetLocalSettingsUseCase(get(), get(named("IO"))) }
    factory { LogoutUseCase(get(), get(), get(), get(), get(), get(named("IO"))) }
    factory { SyncSettingsDataUseCase(get(), get(named("IO")), get(named("Default"))) }
    factory { UpdateLoadedProjectsUseCase(get(), get(), get(), get(named("IO"))) }
    factory { ClearDatabaseUseCase(get(), get(), get(named("IO"))) }
    factory { AnalyticsUseCase(get(), get(named("IO"))) }
    factory { BreadcrumbsUseCase() }
}
