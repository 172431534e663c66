/*
 * Registers the project, favorite and note use cases with Koin as factory definitions, so every
 * injection builds a fresh instance and no state is shared between callers. Constructor arguments
 * are resolved by type with get(), while arguments tagged named("IO"), named("Default") or
 * named("MainImmediate") must be bound under those qualifiers in another loaded module.
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.favorite.ChangeFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.note.GetOrCreateNoteTypesUseCase
import ru.zaltelin.cds.domain.usecase.project.ApplyFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.project.FetchProjectUpdateUseCase
import ru.zaltelin.cds.domain.usecase.project.GetAvailableBimModelsUseCase
import ru.zaltelin.cds.domain.usecase.project.GetDocumentBimAlignmentUseCase
import ru.zaltelin.cds.domain.usecase.project.GetProjectDetailsLocalUseCase
import ru.zaltelin.cds.domain.usecase.project.LoadProjectUseCase
import ru.zaltelin.cds.domain.usecase.project.MergeProjectStructureUseCase
import ru.zaltelin.cds.domain.usecase.project.ObserveProjectUseCase
import ru.zaltelin.cds.domain.usecase.project.ParseProjectDataUseCase
import ru.zaltelin.cds.domain.usecase.project.PrepareBimModelForViewingUseCase
import ru.zaltelin.cds.domain.usecase.project.ProjectUpdatesManager
import ru.zaltelin.cds.domain.usecase.project.SaveProjectToDatabaseUseCase
import ru.zaltelin.cds.domain.usecase.project.UpdateProjectUseCase
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

/**
 * Each definition is resolved only when an instance is requested, so a missing binding fails at
 * that request rather than when the module is loaded.
 */
val projectsUseCaseModule = module {
    factory { GetOrCreateNoteTypesUseCase(get(), get(), get(named("IO"))) }
    factory { GetProjectDetailsLocalUseCase(get(), get(named("IO"))) }
    factory { ChangeFavoriteStatusUseCase(get(), get(), get(named("IO"))) }
    // Takes no dependencies, so it can be created without any other binding.
    factory { ApplyFavoriteStatusUseCase() }
    factory { ParseProjectDataUseCase(get(named("Default"))) }
    // The explicit type arguments fix the type of each of the six parameters.
    // GetFavoriteStatusUseCase and ProjectStructureRepository are not declared here and must be
    // supplied by another module.
    factory {
        UpdateProjectUseCase(
            get<GetProjectDetailsLocalUseCase>(),
            get<GetFavoriteStatusUseCase>(),
            get<ProjectStructureRepository>(),
            get<ParseProjectDataUseCase>(),
            get<ApplyFavoriteStatusUseCase>(),
            get<MergeProjectStructureUseCase>()
        )
    }
    // It is declared after UpdateProjectUseCase, which depends on it. This order is fine because
    // lookup happens lazily, when an instance is requested.
    factory { MergeProjectStructureUseCase(get(named("MainImmediate"))) }
    factory { FetchProjectUpdateUseCase(get(), get(), get(named("IO"))) }
    // As a factory, each requester receives its own ProjectUpdatesManager rather than a shared
    // one.
    factory { ProjectUpdatesManager(get()) }
    factory { SaveProjectToDatabaseUseCase(get(), get(), get(), get(named("MainImmediate"))) }
    factory { ObserveProjectUseCase(get(), get(named("IO"))) }
    factory { LoadProjectUseCase(get(), get(), get(), get(), get(named("IO"))) }
    factory { PrepareBimModelForViewingUseCase(get(), get(named("IO"))) }
    factory { GetAvailableBimModelsUseCase(get(), get(named("IO"))) }
    /** UseCase для получения привязки к BIM модели */
    factory { GetDocumentBimAlignmentUseCase(get(), get(named("IO"))) }
}
