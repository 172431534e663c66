package ru.zaltelin.cds.di

import org.koin.dsl.module
import ru.zaltelin.cds.data.auth.AndroidTokenSecureStorage
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.data.auth.TokenSecureStorage

/**
 * Binds AndroidTokenSecureStorage as the TokenSecureStorage singleton, and builds one
 * SessionManager on that same instance, so both work with the same stored tokens.
 */
val authModule = module {
    single<TokenSecureStorage> { AndroidTokenSecureStorage(get()) }
    single { SessionManager(get<TokenSecureStorage>()) }
}
