package ru.zaltelin.cds.domain.usecase.documents

import io.realm.Realm
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.repositories.realm.StructureDocumentRepository

/**
 * Получение дочерних документов для узла проекта.
 *
 * Использует отсортированную выборку из репозитория, а затем создаёт независимые копии
 * каждого документа через [Realm.copyFromRealm].
 */
class GetDocumentsByParentUseCase(
    private val documentRepository: StructureDocumentRepository,
    private val realm: Realm
) {
    /**
     * @param parentDocumentId id родительского документа.
     * @return детачнутые копии дочерних документов в сортировке репозитория.
     */
    operator fun invoke(parentDocumentId: Int): List<StructureDocument> {
        val documents = documentRepository.getSortedChildDocuments(parentDocumentId)

        // copyFromRealm gives detached objects that can be used after this Realm closes. Edits to
        // them are not written back. map keeps the repository's sort order.
        return documents.map {
            realm.copyFromRealm(it)
        }
    }
}
