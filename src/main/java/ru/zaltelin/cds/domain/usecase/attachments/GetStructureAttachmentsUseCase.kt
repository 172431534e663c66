/*
 * Builds a flat, display-ready list of attachments for one project structure and its direct
 * children, working on the injected dispatcher. invoke loads the structure and detaches it from
 * Realm. The private helper then adds a header and that structure's active note files, and repeats
 * this for each child.
 */
package ru.zaltelin.cds.domain.usecase.attachments

import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.presentation.screen.attachments.AttachmentListItem
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

class GetStructureAttachmentsUseCase(
    private val projectStructureRepository: ProjectStructureRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Возвращает плоский список вложений структуры и её дочерних структур;
     * файлы внутри каждой группы отсортированы по ID в обратном порядке.
     */
    suspend operator fun invoke(projectId: Int, structureId: Int): List<AttachmentListItem> {
        // Returns an empty list, not an error, when the repository finds no structure for the
        // given ids.
        return withContext(dispatcher) {
            Realm.getDefaultInstance().use { realm ->
                val structure = projectStructureRepository.getStructureIo(projectId, structureId)?.let {
                    // copyFromRealm yields an unmanaged copy, so the structure and its children
                    // stay readable after use closes this Realm instance.
                    realm.copyFromRealm(it)
                } ?: return@withContext emptyList()

                getFlattenedAttachmentsList(structure)
            }
        }
    }

    private fun getFlattenedAttachmentsList(structure: Structure): List<AttachmentListItem> {
        val list = mutableListOf<AttachmentListItem>()
        Realm.getDefaultInstance().use { realm ->
            // Основная структура
            list.add(AttachmentListItem.Header(structure.title, structure.id))

            // Файлы основной структуры
            projectStructureRepository.getActiveNoteFilesByStructureId(structure.id, realm)
                .sortedByDescending { it.id }
                .forEach { file ->
                    list.add(AttachmentListItem.FileItem(file))
                }

            // Дочерние структуры
            structure.children?.forEach { child ->
                val headerTitle = "${structure.title} / ${child.title}"
                // Child headers carry the parent's title, so parent "A" and child "B" give "A /
                // B". Only direct children are visited; grandchildren never appear.
                list.add(AttachmentListItem.Header(headerTitle, child.id))

                projectStructureRepository.getActiveNoteFilesByStructureId(child.id, realm)
                    .sortedByDescending { it.id }
                    .forEach { file ->
                        list.add(AttachmentListItem.FileItem(file))
                    }
            }
        }
        return list
    }
}
