/*
 * Loads a project's details from local storage by awaiting the repository's Rx result inside a
 * coroutine.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.entities.ProjectEntity

internal suspend fun NoteEditViewModel.fetchProjectDetails(projectId: Int): ProjectEntity =
    projectRepository.getProjectDetailsLocal(projectId).await()
