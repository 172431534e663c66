/*
 * Builds a flat, display-ordered list of entries for one node of a project's structure tree and
 * streams it as Loading, then Success or Error. invoke loads the whole project structure on the
 * dispatcher and finds the requested node. getFilesList then walks that node depth-first. For each
 * non-deleted node, addFileAndPath adds a "path" entry with id -1, then addFile adds "file"
 * entries for its documents and their nested documents, and then it recurses into the node's
 * children. A single ArrayList is passed down through every call, so the entry order is the order
 * of the walk.
 */
package ru.zaltelin.cds.domain.usecase.files

import io.realm.exceptions.RealmException
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.entities.documents.DocumentFileEntity
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.factories.documents.DocumentFileFactory
import ru.zaltelin.cds.repositories.extension.findStructureById
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

/**
 * Получение всех файлов в структуре
 */
class GetStructureAllFilesUseCase(
    private val projectStructureRepository: ProjectStructureRepository,
    private val dispatcher: CoroutineDispatcher
) {
    operator fun invoke(
        projectId: Int,
        structureId: Int
    ): Flow<DataState<List<DocumentFileEntity>>> = flow {
        // Loading is emitted before any repository access, so collectors see it first.
        emit(DataState.Loading)
        try {
            val structure = withContext(dispatcher) {
                projectStructureRepository.getStructure(projectId)
            } ?: run {
                // return@flow ends the builder, so nothing is emitted after this Error.
                emit(DataState.Error("structure not found"))
                return@flow
            }
            // An id that is not in the tree gives the same message as a missing project structure.
            structure.findStructureById(structureId)
                ?.let {
                    val result =
                        getFilesList(
                            structure = it
                        )
                    emit(DataState.Success(result))
                }
                ?: emit(DataState.Error("structure not found"))
        } catch (e: RealmException) {
            // Each catch branch wraps its throwable the same way, so any exception from loading or
            // walking becomes an Error emission.
            emit(DataState.Error(throwable = e))
        } catch (e: IOException) {
            emit(DataState.Error(throwable = e))
        } catch (e: Exception) {
            emit(DataState.Error(throwable = e))
        }

    }
        .flowOn(dispatcher)

    /**
     * The root path is just the root title. For example, root "A" with child "B" gives path
     * entries "A" and then "A / B".
     */
    private fun getFilesList(structure: Structure): List<DocumentFileEntity> {
        val result = ArrayList<DocumentFileEntity>()
        addFileAndPath(
            files = result,
            structure = structure,
            structurePath = structure.title
        )
        return result
    }

    private fun addFileAndPath(
        files: MutableList<DocumentFileEntity>,
        structure: Structure,
        structurePath: String
    ) {
        // Добавляем файл для отображения пути к структуре
        DocumentFileFactory.create(
            -1,
            "path",
            structurePath,
            null
        ).also { files.add(it) }

        addFile(
            files = files,
            documents = structure.documents
        )
        // A deleted child is skipped together with its whole subtree, and its title never appears
        // in a path.
        structure.children.forEach { child ->
            if (child.deleted_at == null) {
                addFileAndPath(
                    files = files,
                    structure = child,
                    structurePath = "$structurePath / ${child.title}"
                )
            }
        }
    }

    /**
     * A deleted document gets no entry of its own, but its nested documents are still visited.
     */
    private fun addFile(files: MutableList<DocumentFileEntity>, documents: List<StructureDocument>) {
        documents.forEach { document ->
            // Добавляем файл
            if (document.deleted_at == null) {
                // Because there is no ?. before let, an entry is created even when file or
                // full_path is null, and that null is passed as the path.
                document.file
                    ?.full_path
                    .let {
                        DocumentFileFactory.create(
                            document.id,
                            "file",
                            document.title,
                            it
                        )
                    }
                    .also { files.add(it) }
            }

            // Рекурсивно добавляем вложенные документы
            addFile(files, document.documents)
        }
    }
}
