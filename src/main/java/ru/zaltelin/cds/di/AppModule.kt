/*
 * Gathers the app's Koin modules into one list, with useCaseModule appended after the listed ones,
 * so they can all be loaded through a single value.
 */
package ru.zaltelin.cds.di

import org.koin.core.module.Module
import ru.zaltelin.cds.di.usecase.useCaseModule

val appModules: List<Module> = listOf(
    authModule,
    repositoryModule,
    apiModule,
    databaseModule,
    viewModelModule,
    networkModule,
    preferencesModule,
    dispatcherModule,
    utilsModule,
    realmModule,
    imageLoaderModule,
    systemSettingsModule,
    coroutinesModule,
) + useCaseModule
