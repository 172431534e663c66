/*
 * Implements the project repository by forwarding each call straight to the user API and mapping
 * the response to domain types, holding no state and adding no caching or connectivity check.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.project.mapper.toDetailsListOrNull
import ru.zaltelin.cds.data.project.mapper.toDomain
import ru.zaltelin.cds.data.project.mapper.toDomainList
import ru.zaltelin.cds.data.project.mapper.toRequest
import ru.zaltelin.cds.data.resetpassword.mapper.toDomain
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.project.ProjectDetails

class CloudProjectRepositoryImpl(
    private val userApiService: UserApiService
) : CloudProjectRepository {
    override suspend fun getProjects(): List<Project> =
        userApiService.getProjects().toDomainList()

    /**
     * The result may be null, as the declared type allows, so callers must tell that apart from an
     * empty list.
     */
    override suspend fun getProject(): List<ProjectDetails>? =
        userApiService.getProject().toDetailsListOrNull()

    override suspend fun getProject(
        id: String
    ): Project = userApiService.getProject(id).toDomain()

    override suspend fun add(
        project: Project
    ): BaseResult = userApiService.addProject(project.toRequest()).toDomain()

    /**
     * project.id picks the target project separately from the request body built from the same
     * object.
     */
    override suspend fun edit(
        project: Project
    ): BaseResult = userApiService.editProject(project.toRequest(), project.id).toDomain()
}
