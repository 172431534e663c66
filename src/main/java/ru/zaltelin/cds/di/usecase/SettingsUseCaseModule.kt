/*
 * Registers Koin factory definitions for the settings, logout, sync, project-update,
 * database-clearing and file-download use cases. Because each definition uses factory, every
 * injection request builds a new use case instance instead of reusing one. Constructor arguments
 * are looked up by type, and dispatchers by the qualifier "IO" or "Default", only when an instance
 * is requested, so a missing binding fails at that moment and not when the module is loaded.
 */
package ru.zaltelin.cds.di.usecase

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.db.AppDatabase
import ru.zaltelin.cds.db.local.AppPreferences
import ru.zaltelin.cds.db.local.PdfFilterPreferences
import ru.zaltelin.cds.domain.usecase.ClearDatabaseUseCase
import ru.zaltelin.cds.domain.usecase.LogoutUseCase
import ru.zaltelin.cds.domain.usecase.SyncSettingsDataUseCase
import ru.zaltelin.cds.domain.usecase.UpdateLoadedProjectsUseCase
import ru.zaltelin.cds.domain.usecase.settings.DownloadFileUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetLocalSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetUserSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.SaveSettingsUseCase
import ru.zaltelin.cds.repositories.FilesRepository
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.ProjectsRepository
import ru.zaltelin.cds.repositories.SettingsRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

val settingsUseCaseModule =
    module {
        factory {
            // The "IO" qualifier must match the name under which that dispatcher is declared, or
            // resolution fails when this use case is requested.
            GetLocalSettingsUseCase(
                repository = get<ru.zaltelin.cds.repositories.SettingsRepository>(),
                dispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            // Also needs a NetworkMonitor binding in the graph before this use case can be
            // created.
            SaveSettingsUseCase(
                repository = get<ru.zaltelin.cds.repositories.SettingsRepository>(),
                networkMonitor = get<ru.zaltelin.cds.core.network.NetworkMonitor>(),
                coroutineDispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            // The same AppPreferences type is injected here and into UpdateLoadedProjectsUseCase
            // and ClearDatabaseUseCase; whether they share one instance depends on how
            // AppPreferences is declared.
            LogoutUseCase(
                userRepository = get<ru.zaltelin.cds.repositories.UserRepository>(),
                userService = get<ru.zaltelin.cds.services.UserService>(),
                sessionManager = get<ru.zaltelin.cds.data.auth.SessionManager>(),
                appPreferences = get<AppPreferences>(),
                pdfFilterPreferences = get<PdfFilterPreferences>(),
                dispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }

        // defaultDispatcher receives the dispatcher named "Default", unlike the IO dispatcher passed
        // for repository work.
        factory {
            SyncSettingsDataUseCase(
                projectsRepository = get<ProjectsRepository>(),
                ioDispatcher = get<CoroutineDispatcher>(named("IO")),
                defaultDispatcher = get<CoroutineDispatcher>(named("Default")),
            )
        }

        factory {
            // Arguments are passed by position, so they must follow the constructor's parameter
            // order, and any reorder there needs this list changed too.
            UpdateLoadedProjectsUseCase(
                get<ProjectRepository>(),
                get<ProjectStructureRepository>(),
                get<AppPreferences>(),
                get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            // Also positional: preferences, database, then the "IO" dispatcher.
            ClearDatabaseUseCase(
                get<AppPreferences>(),
                get<AppDatabase>(),
                get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            // Needs an Android Context binding in addition to the repository and dispatcher.
            GetSettingsUseCase(
                repository = get<SettingsRepository>(),
                context = get<Context>(),
                dispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            GetUserSettingsUseCase(
                repository = get<SettingsRepository>(),
                dispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }

        factory {
            DownloadFileUseCase(
                filesRepository = get<FilesRepository>(),
                dispatcher = get<CoroutineDispatcher>(named("IO")),
            )
        }
    }
