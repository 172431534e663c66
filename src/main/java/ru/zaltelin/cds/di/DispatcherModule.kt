/*
 * Registers the standard coroutine dispatchers under qualifiers from DispatcherNames; all share
 * the CoroutineDispatcher type, so callers must ask for the matching named qualifier.
 */
package ru.zaltelin.cds.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

val dispatcherModule = module {
    single<CoroutineDispatcher>(named(DispatcherNames.IO)) { Dispatchers.IO }
    single<CoroutineDispatcher>(named(DispatcherNames.MAIN)) { Dispatchers.Main }
    // Main.immediate runs work at once when the caller is already on the main thread, instead of
    // posting it.
    single<CoroutineDispatcher>(named(DispatcherNames.MAIN_IMMEDIATE)) { Dispatchers.Main.immediate }
    single<CoroutineDispatcher>(named(DispatcherNames.DEFAULT)) { Dispatchers.Default }
}
