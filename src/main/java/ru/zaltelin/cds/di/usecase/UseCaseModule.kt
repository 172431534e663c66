/*
 * Gathers every use-case Koin module into one list so they load together; a module left out here
 * is never loaded through this list.
 */
package ru.zaltelin.cds.di.usecase

val useCaseModule = listOf(
    coreUseCaseModule,
    organizationUseCaseModule,
    employeeUseCaseModule,
    accountUseCaseModule,
    licenseUseCaseModule,
    documentsUseCaseModule,
    settingsUseCaseModule,
    authUseCaseModule,
    projectsUseCaseModule,
    pdfUseCaseModule,
    permissionsUseCaseModule,
    noteUseCaseModule,
    requestQueueItemUseCase,
)
