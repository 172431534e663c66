/*
 * Registers the PDF-related use cases with Koin so they can be injected elsewhere. Each entry is a
 * factory whose constructor arguments are resolved from the Koin graph when an instance is
 * created. Every use case except GetMarkerImagesUseCase takes, as its last argument, the
 * definition registered under the qualifier "IO".
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.account.GetCurrentUserEntityUseCase
import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.image.GetMarkerImagesUseCase
import ru.zaltelin.cds.domain.usecase.pdf.AddFigureUseCase
import ru.zaltelin.cds.domain.usecase.pdf.DownloadPdfFileUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetAndSaveLayersUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetFiguresUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetFileUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetLayersUseCase
import ru.zaltelin.cds.domain.usecase.pdf.RemoveFiguresUseCase
import ru.zaltelin.cds.domain.usecase.pdf.SaveLayersUseCase
import ru.zaltelin.cds.domain.usecase.project.LoadAllPdfDataUseCase

/**
 * factory builds a new instance on every request rather than sharing one. Each unqualified get()
 * is matched by parameter type, so the definitions it needs must be registered in the loaded
 * modules, or resolution fails when the use case is requested.
 */
val pdfUseCaseModule = module {
    // Takes eight type-resolved dependencies plus the "IO" one; a new constructor parameter needs
    // a matching get() here.
    factory { LoadAllPdfDataUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get(named("IO"))) }
    factory { DownloadPdfFileUseCase(get(), get(), get(), get(named("IO"))) }
    factory { GetAndSaveLayersUseCase(get(), get(), get(), get(), get(), get(named("IO"))) }
    factory { GetFileUseCase(get(), get(), get(named("IO"))) }
    factory { GetLayersUseCase(get(), get(named("IO"))) }
    factory { SaveLayersUseCase(get(), get(), get(), get(named("IO"))) }
    factory { GetMarkerImagesUseCase(get()) }
    factory { GetCurrentUserEntityUseCase(get(), get(named("IO"))) }
    factory { GetFiguresUseCase(get(), get(), get(named("IO"))) }
    factory { RemoveFiguresUseCase(get(), get(), get(), get(named("IO"))) }
    factory { AddFigureUseCase(get(), get(), get(), get(named("IO"))) }
    factory { GetFavoriteStatusUseCase(get(), get(named("IO"))) }
}
