/*
 * Registers formatting, string and file-preview helpers; the preview provider depends on the
 * session and settings singletons from the preference and system-settings modules.
 */
package ru.zaltelin.cds.di

import org.koin.dsl.module
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.util.DateFormatter
import ru.zaltelin.cds.utils.AndroidDateFormatter
import ru.zaltelin.cds.utils.AndroidStringProvider
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.images.FilePreviewProvider
import ru.zaltelin.cds.utils.images.PicassoPreviewProvider

val utilsModule = module {
    single<DateFormatter> { AndroidDateFormatter() }

    single<StringProvider> { AndroidStringProvider(context = get()) }

    // factory, not single: every injection gets a fresh preview provider, though the session and
    // settings passed into it stay shared.
    factory<FilePreviewProvider> {
        PicassoPreviewProvider(
            organizationSession = get<OrganizationSession>(),
            systemSettingsService = get<SystemSettingsService>()
        )
    }
}
