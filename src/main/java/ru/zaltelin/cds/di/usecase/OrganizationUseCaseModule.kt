/*
 * Registers the organization use cases in a Koin module so callers can resolve them by type. Every
 * definition takes an OrganizationRepository and the CoroutineDispatcher qualified as "IO" from
 * the same container and passes both to the use case's constructor by name. Neither dependency is
 * declared here, so a module that provides them must be loaded alongside this one, or resolution
 * fails when a use case is first requested.
 */
package ru.zaltelin.cds.di.usecase

import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.organization.AddEmployeeToOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.AddOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.ApproveOrganizationConnectionUseCase
import ru.zaltelin.cds.domain.usecase.organization.CancelOrganizationConnectionUseCase
import ru.zaltelin.cds.domain.usecase.organization.ConnectOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DeleteEmployeeFromOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DeleteOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DisconnectOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.EditOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationFromCacheUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationsUseCase
import ru.zaltelin.cds.domain.usecase.organization.TransferOrganizationUseCase
import ru.zaltelin.cds.repositories.OrganizationRepository

/**
 * The module only takes effect once it is handed to Koin, for example through startKoin or
 * loadKoinModules.
 */
val organizationUseCaseModule = module {
    // A factory builds a new use case on each request, so no instance is shared between callers
    // and its dependencies are looked up again every time.
    factory {
        // named("IO") must match the dispatcher's qualifier string exactly, or lookup fails.
        AddOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    // Each use case type is defined once and without a qualifier, so a plain get of that type
    // finds it; a second unqualified definition of the same type would conflict.
    factory {
        GetOrganizationsUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        EditOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        DeleteOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        ConnectOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        DisconnectOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        ApproveOrganizationConnectionUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        CancelOrganizationConnectionUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        TransferOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        AddEmployeeToOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    factory {
        DeleteEmployeeFromOrganizationUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }

    // This definition gets the same repository and IO dispatcher as the others; no separate cache
    // object is injected.
    factory {
        GetOrganizationFromCacheUseCase(
            organizationRepository = get<OrganizationRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IO"))
        )
    }
}
