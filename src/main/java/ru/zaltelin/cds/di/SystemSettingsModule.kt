/*
 * Provides one shared SystemSettingsService built from the application Context.
 */
package ru.zaltelin.cds.di

import android.content.Context
import org.koin.dsl.module
import ru.zaltelin.cds.services.SystemSettingsService

val systemSettingsModule = module {
    single { SystemSettingsService(get<Context>()) }
}
