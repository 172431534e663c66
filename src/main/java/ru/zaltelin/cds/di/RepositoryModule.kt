/*
 * Registers the app's repositories, services, a state holder and a presenter in one Koin module so
 * that each is built once and shared by every class that injects it. Each `single` block runs when
 * its type is first requested, and each `get()` call inside it looks up another definition by the
 * parameter type it fills. Definitions may therefore appear in any order, but every type passed to
 * `get()` must be defined in some module loaded with this one. Otherwise Koin throws when that
 * constructor first runs.
 */
package ru.zaltelin.cds.di

import org.koin.dsl.module

import ru.zaltelin.cds.presenters.RequestQueuePresenter
import ru.zaltelin.cds.repositories.AnalyticsRepository
import ru.zaltelin.cds.repositories.AuthRepository
import ru.zaltelin.cds.repositories.AuthRepositoryImpl
import ru.zaltelin.cds.repositories.BimRepository
import ru.zaltelin.cds.repositories.ClientRepository
import ru.zaltelin.cds.repositories.ClientRepositoryImpl
import ru.zaltelin.cds.repositories.CloudProjectRepository
import ru.zaltelin.cds.repositories.CloudProjectRepositoryImpl
import ru.zaltelin.cds.repositories.ContractsRepository
import ru.zaltelin.cds.repositories.CounterpartyOrganizationsRepository
import ru.zaltelin.cds.repositories.DemoAccessRepository
import ru.zaltelin.cds.repositories.DemoAccessRepositoryImpl
import ru.zaltelin.cds.repositories.DocumentRepository
import ru.zaltelin.cds.repositories.DocumentRepositoryImpl
import ru.zaltelin.cds.repositories.EmployeesRepository
import ru.zaltelin.cds.repositories.EmployeesRepositoryImpl
import ru.zaltelin.cds.repositories.FavoriteRepository
import ru.zaltelin.cds.repositories.FilesRepository
import ru.zaltelin.cds.repositories.FilesRepositoryImpl
import ru.zaltelin.cds.repositories.LicencesRepositoryImpl
import ru.zaltelin.cds.repositories.LicensesRepository
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.OrganizationRepository
import ru.zaltelin.cds.repositories.OrganizationRepositoryImpl
import ru.zaltelin.cds.repositories.OrganizationUsersRepository
import ru.zaltelin.cds.repositories.OrganizationsRepository
import ru.zaltelin.cds.repositories.PaymentHistoryRepository
import ru.zaltelin.cds.repositories.PaymentHistoryRepositoryImpl
import ru.zaltelin.cds.repositories.PdfRepository
import ru.zaltelin.cds.repositories.ProjectDocumentsRepository
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.ProjectsRepository
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.repositories.SettingsRepository
import ru.zaltelin.cds.repositories.TaskRepository
import ru.zaltelin.cds.repositories.UserNewRepository
import ru.zaltelin.cds.repositories.UserNewRepositoryImpl
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.repositories.realm.StructureDocumentRepository
import ru.zaltelin.cds.services.FileService
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.PdfService
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.services.ProjectService
import ru.zaltelin.cds.services.ProjectStructureService
import ru.zaltelin.cds.state.AuthStateHolder

/**
 * Every entry uses `single`, so one instance per Koin container is created lazily and reused by
 * all consumers.
 */
val repositoryModule = module {
    single { SettingsRepository(get(), get()) }
    single { UserRepository(get(), get()) }
    single { ProjectRepository(get(), get()) }
    single { ProjectsRepository(get(), get()) }
    // Takes no constructor arguments, so it does not depend on other definitions. The same holds
    // for the other empty constructors below.
    single { ProjectStructureRepository() }
    single { ProjectStructureService() }
    single { RequestQueueRepository(get(), get()) }
    single { TaskRepository(get(), get()) }
    single { AnalyticsRepository(get(), get()) }
    single { StructureDocumentRepository(get()) }
    single { ProjectDocumentsRepository(get(), get()) }
    // The typed form `single<Interface>` registers the implementation only under the interface
    // type. Consumers must request `OrganizationRepository`, not `OrganizationRepositoryImpl`, and
    // the same applies to the other typed entries.
    single<OrganizationRepository> { OrganizationRepositoryImpl(
        apiService = get()
    ) }
    // User/Auth repository
    single<AuthRepository> { AuthRepositoryImpl(
        apiService = get(),
        sessionManager = get(),
        authEventManager = get()
    ) }
    single<EmployeesRepository> { EmployeesRepositoryImpl(
        apiService = get()
    ) }
    single<LicensesRepository> { LicencesRepositoryImpl(
        apiService = get()
    ) }
    single<CloudProjectRepository> { CloudProjectRepositoryImpl(
        userApiService = get()
    ) }
    single<FilesRepository> { FilesRepositoryImpl(
        apiService = get()
    ) }
    single<DemoAccessRepository> { DemoAccessRepositoryImpl(
        apiService = get()
    ) }
    
    // Payment History Repository
    single<PaymentHistoryRepository> { PaymentHistoryRepositoryImpl(
        apiService = get()
    ) }
    
    // Named arguments tie each `get()` to a specific constructor parameter, so the resolved type
    // follows that parameter's declared type even if parameters are reordered.
    single<ClientRepository> { ClientRepositoryImpl(
        userApiService = get(),
        networkMonitor = get(),
        sessionManager = get()
    ) }
    
    // A positional `get()` is resolved from the inferred type of the constructor's first
    // parameter, so changing that parameter's type changes what is injected.
    single<UserNewRepository> { UserNewRepositoryImpl(get()) }
    
    // The explicit type argument requests the `UserRepository` single defined above, which is
    // shared with every other consumer of that type.
    single { AuthStateHolder(get<UserRepository>()) }

    single { PdfRepository(get(), get()) }
    single { PdfService(get()) }
    single { FileService(get()) }
    single { NoteService(get()) }
    // The declared type is the class itself, so this registers it under the same key as an untyped
    // `single` would.
    single<NotesRepository> { NotesRepository(get(), get()) }
    single<PermissionService> { PermissionService(get()) }
    single { RealmRepository() }
    single { ProjectService() }
    single { ContractsRepository(get(), get()) }
    single { CounterpartyOrganizationsRepository(get(), get()) }
    single { OrganizationsRepository(get(), get()) }
    single { OrganizationUsersRepository(get(), get()) }
    single { FavoriteRepository(get(), get()) }
    // Because it is a `single`, this presenter instance and any state it holds live as long as the
    // container and are shared by every screen that injects it.
    single { RequestQueuePresenter(get()) }
    // Three positional dependencies are inferred from the constructor's parameter types in
    // declaration order.
    single { BimRepository(get(), get(), get()) }
    // Two separate API dependencies are injected, each matched by the type of its named parameter.
    single<DocumentRepository> { DocumentRepositoryImpl(
        apiService = get(),
        apiServiceInterface = get()
    ) }
}
