/*
 * Provides one ApplicationScope as the app-wide CoroutineScope singleton.
 */
package ru.zaltelin.cds.di

import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.module
import ru.zaltelin.cds.core.coroutines.ApplicationScope

val coroutinesModule = module {
    single<CoroutineScope> { ApplicationScope() }
}
