package ru.zaltelin.cds.domain.usecase.documents

import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureDocument

/**
 * Поиск документа внутри дерева структур проекта по локальному `id`.
 *
 * Для каждого уровня сначала ищем документ в собственном списке structure.documents,
 * рекурсивно обходя папки (`type == "folder"`), а затем — во вложенных структурах,
 * чтобы поиск покрывал всё дерево от корня [structure].
 */
class FindDocumentUseCase {
    /** @return найденный документ или `null`, если во всём дереве такого id нет. */
    operator fun invoke(structure: Structure?, documentId: Int): StructureDocument? {
        return findDocumentById(structure, documentId)
    }

    /**
     * Depth-first search where the first match wins. At each level the structure's own documents
     * and their folders are searched before child structures. A null structure gives null.
     */
    fun findDocumentById(structure: Structure?, documentId: Int): StructureDocument? {
        structure ?: return null

        // Проверяем документы в текущей структуре
        for (document in structure.documents) {
            if (document.id == documentId) {
                return document
            }

            // Если это папка, ищем документ внутри
            if (document.type == "folder") {
                val documentInFolder = findDocumentFromFolder(document, documentId)
                if (documentInFolder != null) {
                    return documentInFolder
                }
            }
        }

        // Рекурсивно ищем в дочерних структурах
        for (documentStructure in structure.children) {
            val result = findDocumentById(documentStructure, documentId)
            if (result != null) {
                return result
            }
        }

        return null
    }

    /**
     * Only entries of type "folder" are descended into. Nested documents under any other type are
     * never searched.
     */
    private fun findDocumentFromFolder(folder: StructureDocument, documentId: Int): StructureDocument? {
        // Ищем документ внутри папки
        for (documentInFolder in folder.documents) {
            if (documentInFolder.id == documentId) {
                return documentInFolder
            }

            // Если внутри папки есть еще папки, рекурсивно ищем в них
            if (documentInFolder.type == "folder") {
                val nestedDocument = findDocumentFromFolder(documentInFolder, documentId)
                if (nestedDocument != null) {
                    return nestedDocument
                }
            }
        }

        return null
    }
}
