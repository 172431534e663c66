/*
 * Result of saving a project: the saved entity, a request for a full reload, or an error message.
 */
package ru.zaltelin.cds.domain.usecase.project

import ru.zaltelin.cds.entities.ProjectEntity

sealed class SaveProjectResult {
    data class Success(val projectEntity: ProjectEntity) : SaveProjectResult()
    object NeedsFullReload : SaveProjectResult()
    data class Error(val message: String) : SaveProjectResult()
}
