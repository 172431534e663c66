/*
 * Converts project data between API response and request shapes and the domain models. Responses
 * become Project or ProjectDetails, and a Project goes back out as a ProjectRequest, so a round
 * trip keeps only the fields the request carries. The list helpers apply the single-item mappers
 * element by element.
 */
package ru.zaltelin.cds.data.project.mapper

import ru.zaltelin.cds.data.project.request.ProjectRequest
import ru.zaltelin.cds.data.project.response.FileInfo
import ru.zaltelin.cds.data.project.response.ProjectDetailsResponse
import ru.zaltelin.cds.data.project.response.ProjectResponse
import ru.zaltelin.cds.data.project.response.ProjectsApiResponse
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.project.FileInfoDomain
import ru.zaltelin.cds.domain.model.project.ProjectDetails

/**
 * The nested image is flattened into three fields; when image is null, imageUrl, previewUrl and
 * imageId all become null.
 */
fun ProjectResponse.toDomain(): Project =
    Project(
        id = id,
        code = code,
        name = name,
        description = description,
        createdAt = createdAt,
        updatedAt = updatedAt,
        startDate = startDate,
        plannedCompletionDate = plannedCompletionDate,
        organizationId = organization,
        responsible = responsible,
        address = address,
        cadastralNumber = cadastralNumber,
        imageUrl = image?.url,
        previewUrl = image?.previewUrl,
        imageId = image?.id
    )

/**
 * id, createdAt, updatedAt, imageUrl and previewUrl are not carried over, and the image is sent
 * only as imageId.
 */
fun Project.toRequest() = ProjectRequest(
    address = address,
    cadastralNumber = cadastralNumber,
    code = code,
    description = description,
    image = imageId,
    name = name,
    organization = organizationId,
    plannedCompletionDate = plannedCompletionDate,
    responsible = responsible,
    startDate = startDate
)

fun ProjectDetailsResponse.toDetails() = ProjectDetails(
    id = id,
    title = title,
    titleShort = titleShort,
    titleLong = titleLong,
    notificationTime = notificationTime,
    noteTemplate = noteTemplate,
    address = address,
    city = city,
    dateStart = dateStart,
    dateDeadline = dateDeadline,
    deletedAt = deletedAt,
    notesCntDanger = notesCntDanger,
    notesCntWarning = notesCntWarning,
    notesCntSuccess = notesCntSuccess,
    rootStructureId = rootStructureId,
    isFavorite = isFavorite,
    file = file.toDomain(),
    showTasks = showTasks
)

fun FileInfo.toDomain() = FileInfoDomain(
    thumb = thumb,
    fullPath = fullPath
)

/**
 * success == true treats a null flag like false. For example, success true with null data gives
 * null, while success true with an empty list gives an empty list.
 */
fun ProjectsApiResponse.toDetailsListOrNull(): List<ProjectDetails>? =
    if (success == true) data?.map { it.toDetails() } else null

fun List<ProjectResponse>.toDomainList(): List<Project> = map { it.toDomain() }
