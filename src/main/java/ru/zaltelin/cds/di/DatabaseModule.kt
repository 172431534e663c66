/*
 * Exposes the AppDatabase from DatabaseClient's instance as a Koin singleton, built on first
 * request.
 */
package ru.zaltelin.cds.di

import org.koin.dsl.module
import ru.zaltelin.cds.db.AppDatabase
import ru.zaltelin.cds.db.DatabaseClient

val databaseModule = module {
    single<AppDatabase> { DatabaseClient.getInstance(get()).getAppDatabase() }
}
