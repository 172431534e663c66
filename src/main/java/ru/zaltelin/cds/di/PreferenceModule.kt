/*
 * Registers Koin singletons for preference stores and app-wide services, each built from the
 * application Context that Koin must already hold. Each single is created lazily on first
 * injection and then reused.
 */
package ru.zaltelin.cds.di

import android.content.Context
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.core.project.OrganizationSessionProvider
import ru.zaltelin.cds.data.preferences.TourPreferencesImpl
import ru.zaltelin.cds.db.local.AppPreferences
import ru.zaltelin.cds.db.local.AppPreferencesImpl
import ru.zaltelin.cds.db.local.PdfFilterPreferences
import ru.zaltelin.cds.db.local.PdfFilterPreferencesImpl
import ru.zaltelin.cds.domain.preferences.TourPreferences
import ru.zaltelin.cds.services.SystemSettingsServiceKt
import ru.zaltelin.cds.services.UserService
import org.koin.dsl.module

val preferencesModule = module {
    single<AppPreferences> {
        // Kept in its own private file, apart from the PDF filter store below, so keys in the two
        // stores cannot collide.
        val prefs = get<Context>().getSharedPreferences("test", Context.MODE_PRIVATE)
        AppPreferencesImpl(prefs)
    }

    single<PdfFilterPreferences> {
        val sharedPreferences =
            get<Context>().getSharedPreferences("pdf_filter", Context.MODE_PRIVATE)
        PdfFilterPreferencesImpl(sharedPreferences)
    }

    single<UserService> {
        UserService(get<Context>())
    }

    single<SystemSettingsServiceKt> {
        SystemSettingsServiceKt(get<Context>())
    }

    single<OrganizationSession> {
        // Koin caches whatever the provider returns on first lookup, so every later injection gets
        // that same session object.
        OrganizationSessionProvider.getInstance()
    }

    single<TourPreferences> {
        TourPreferencesImpl(get<Context>())
    }

}
