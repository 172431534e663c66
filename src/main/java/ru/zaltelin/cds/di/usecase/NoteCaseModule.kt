/*
 * Registers the note, file, executor, NTD and contract use cases with Koin as factory definitions,
 * so every injection creates a new instance. Koin resolves each bare get() from the constructor
 * parameter type at that position. The number of calls must therefore match each constructor
 * signature. Every requested type must also be registered in some loaded module, or resolution
 * fails when that use case is first requested. Most use cases take the definition qualified as
 * "IO" as their last argument, and that definition is declared outside this module under exactly
 * that name.
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.contract.GetContractsUseCase
import ru.zaltelin.cds.domain.usecase.executor.GetAvailableExecutorsUseCase
import ru.zaltelin.cds.domain.usecase.files.AddNoteFileUseCase
import ru.zaltelin.cds.domain.usecase.files.CreateInspectionSheetUseCase
import ru.zaltelin.cds.domain.usecase.files.DeleteFileUseCase
import ru.zaltelin.cds.domain.usecase.files.ProcessPhotoRecognitionUseCase
import ru.zaltelin.cds.domain.usecase.note.AddNoteCommentUseCase
import ru.zaltelin.cds.domain.usecase.note.ArchiveNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.CreateNoteFromDocumentUseCase
import ru.zaltelin.cds.domain.usecase.note.CreateNoteRoutingUseCase
import ru.zaltelin.cds.domain.usecase.note.CreateNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.DownloadFileUseCase
import ru.zaltelin.cds.domain.usecase.note.FilterCounterpartiesWithExecutorsUseCase
import ru.zaltelin.cds.domain.usecase.note.GenerateNoteDocumentUseCase
import ru.zaltelin.cds.domain.usecase.note.GetDictionariesForNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.GetWorkTypeUseCase
import ru.zaltelin.cds.domain.usecase.note.SaveNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.UpdateNoteApiUseCase
import ru.zaltelin.cds.domain.usecase.ntd.GetNtdUseCase

val noteUseCaseModule = module {
    factory {
        // Five dependencies are resolved by type, then the "IO" definition. If two parameters
        // share a type, both receive the same registered definition.
        GenerateNoteDocumentUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        UpdateNoteApiUseCase(
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        ArchiveNoteUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        AddNoteCommentUseCase(
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
    // This has the longest argument list here: eight type-resolved dependencies plus "IO". Adding
    // or removing a constructor parameter means adjusting the get() calls to match.
    factory {
        AddNoteFileUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        // With no constructor dependencies, resolving this never touches other definitions.
        GetAvailableExecutorsUseCase()
    }
    factory {
        ProcessPhotoRecognitionUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        CreateNoteFromDocumentUseCase(
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        CreateNoteUseCase(
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        // Explicit type arguments pin which definitions are resolved. Because both are factories
        // here, each routing instance receives its own new pair.
        CreateNoteRoutingUseCase(
            get<CreateNoteUseCase>(),
            get<CreateNoteFromDocumentUseCase>()
        )
    }
    factory {
        GetWorkTypeUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        GetDictionariesForNoteUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        SaveNoteUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
    factory {
        GetNtdUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        // Like GetAvailableExecutorsUseCase, this is built with no arguments.
        FilterCounterpartiesWithExecutorsUseCase()
    }
    factory {
        DownloadFileUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        CreateInspectionSheetUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        GetContractsUseCase(
            get(),
            get(named("IO"))
        )
    }
    factory {
        // Six type-resolved dependencies come before "IO", so the positional order must follow the
        // constructor.
        DeleteFileUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(named("IO"))
        )
    }
}
