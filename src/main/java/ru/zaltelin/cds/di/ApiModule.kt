/*
 * Registers ApiClient as a singleton and exposes its apiService as the ApiServiceInterface
 * singleton.
 */
package ru.zaltelin.cds.di

import org.koin.dsl.module
import ru.zaltelin.cds.api.ApiClient
import ru.zaltelin.cds.api.ApiServiceInterface

val apiModule = module {
    single<ApiClient> { ApiClient(get()) }
    single<ApiServiceInterface> { get<ApiClient>().apiService }
}
