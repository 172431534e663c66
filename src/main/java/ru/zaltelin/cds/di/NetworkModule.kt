/*
 * Registers Koin singletons for connectivity, auth events, Ktor clients, API services and file
 * storage. Unqualified get() calls resolve by type, so the client from createAuthClient can only
 * be reached through its authClient qualifier.
 */
package ru.zaltelin.cds.di

import android.content.Context
import android.net.ConnectivityManager
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.api.AuthApiService
import ru.zaltelin.cds.api.KtorAuthServiceImpl
import ru.zaltelin.cds.api.KtorClient
import ru.zaltelin.cds.api.KtorUserApiService
import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.core.auth.AuthEventManager
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.data.FileStorage
import ru.zaltelin.cds.data.KtorFileStorage

val networkModule = module {
    // Network components
    single { NetworkMonitor(get(), get()) }
    // Koin builds singles when they are first requested, so the order of definitions in this
    // module does not affect resolution.
    single { get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    
    // Auth events
    single { AuthEventManager() }
    
    // Ktor Clients
    // API Client with Auth
    single { KtorClient(get()).createApiClient(get()) }
    
    // Auth Client
    single(named("authClient")) { KtorClient(get()).createAuthClient() }
    
    // Base Client instance
    single { KtorClient(get()) }
    
    // Ktor services
    single<AuthApiService> { KtorAuthServiceImpl(get(), get()) }
    single<UserApiService> { KtorUserApiService(get(), get(), get()) }
    
    // File Storage
    single<FileStorage> { 
        // The named qualifier is required here, because a plain get() would resolve whichever
        // unqualified definition matches the parameter type.
        KtorFileStorage(
            context = get(),
            client = get(named("authClient")), // Use auth client for file download
            userService = get()
        ) 
    }
}
