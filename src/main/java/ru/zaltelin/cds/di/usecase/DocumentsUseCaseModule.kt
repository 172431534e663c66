/*
 * Registers the document-related use cases with Koin so callers can obtain them by type. Every
 * entry is a factory, so each resolution builds a new use case and pulls its repositories, Realm,
 * Context and dispatchers from the surrounding Koin graph. Dispatchers are picked by the string
 * qualifiers "MainImmediate" and "IO". The qualifier text must match the dispatcher bindings
 * exactly, or the get call fails when the use case is first requested.
 */
package ru.zaltelin.cds.di.usecase

import android.content.Context
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.data.FileStorage
import ru.zaltelin.cds.domain.usecase.attachments.GetStructureAttachmentsUseCase
import ru.zaltelin.cds.domain.usecase.documents.CreateFolderUseCase
import ru.zaltelin.cds.domain.usecase.documents.DeleteDocumentUseCase
import ru.zaltelin.cds.domain.usecase.documents.DownloadDocumentUseCase
import ru.zaltelin.cds.domain.usecase.documents.FindDocumentUseCase
import ru.zaltelin.cds.domain.usecase.documents.GetDocumentsByParentUseCase
import ru.zaltelin.cds.domain.usecase.documents.GetStructureDocumentsUseCase
import ru.zaltelin.cds.domain.usecase.documents.UploadDocumentUseCase
import ru.zaltelin.cds.domain.usecase.files.GetStructureAllFilesUseCase
import ru.zaltelin.cds.repositories.DocumentRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.repositories.realm.StructureDocumentRepository
import ru.zaltelin.cds.services.SystemSettingsService

/**
 * Модуль для UseCase, связанных с документами
 */
val documentsUseCaseModule: Module = module {
    
    /**
     * Поиск документов
     */
    factory { FindDocumentUseCase() }
    
    /**
     * Получение документов структуры
     */
    factory { 
        // Structure documents and all structure files run on the "MainImmediate" dispatcher,
        // unlike the attachment, folder, delete, upload and download cases, which take "IO".
        GetStructureDocumentsUseCase(
            get<ProjectStructureRepository>(),
            get<Realm>(),
            get<CoroutineDispatcher>(named("MainImmediate"))
        )
    }
    
    /**
     * Получение всех файлов структуры
     */
    factory {
        GetStructureAllFilesUseCase(
            get<ProjectStructureRepository>(),
            get<CoroutineDispatcher>(named("MainImmediate"))
        )
    }
    
    /**
     * Получение документов по родителю
     */
    factory {
        // Takes no dispatcher at all, only the structure document repository and a Realm resolved
        // from the graph.
        GetDocumentsByParentUseCase(
            get<StructureDocumentRepository>(),
            get<Realm>()
        )
    }
    
    /**
     * Получение вложений структуры
     */
    factory {
        GetStructureAttachmentsUseCase(
            get<ProjectStructureRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    
    /**
     * Создание папки
     */
    factory {
        // Folder creation and upload resolve the same four dependencies, including an Android
        // Context, in the same order.
        CreateFolderUseCase(
            get<Context>(),
            get<DocumentRepository>(),
            get<RealmRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    
    /**
     * Удаление документа
     */
    factory {
        DeleteDocumentUseCase(
            get<DocumentRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    
    /**
     * Загрузка документа
     */
    factory {
        UploadDocumentUseCase(
            get<Context>(),
            get<DocumentRepository>(),
            get<RealmRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    
    /**
     * Скачивание документа
     */
    factory {
        // Download needs no repository; it is built from the file storage and the system settings
        // service plus the "IO" dispatcher.
        DownloadDocumentUseCase(
            get<FileStorage>(),
            get<SystemSettingsService>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
}
