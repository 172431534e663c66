/*
 * Declares project operations against the server; getProject is overloaded, returning a nullable
 * details list without arguments and one project by id.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.project.ProjectDetails

interface CloudProjectRepository {
	suspend fun getProjects(): List<Project>
	suspend fun getProject(): List<ProjectDetails>?
	suspend fun getProject(id: String): Project
	suspend fun add(project: Project): BaseResult
	suspend fun edit(project: Project): BaseResult
}
