/*
 * Wraps a project with an optional structure and its permissions, exposing the project's id and
 * title directly.
 */
package ru.zaltelin.cds.entities

import ru.zaltelin.cds.entities.structure.Structure

data class ProjectWithStructure(
    val project: ProjectEntity,
    val structureEntity: Structure? = null,
    val permissions : List<PermissionEntity> = emptyList()
) {
    val projectId:Int get() = project.id
    val title:String get() = project.title
}
