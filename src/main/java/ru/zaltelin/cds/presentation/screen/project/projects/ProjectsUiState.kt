/*
 * Immutable projects-screen state holding a loading flag, an optional error, a title and project
 * details, all defaulting to empty values.
 */
package ru.zaltelin.cds.presentation.screen.project.projects

import ru.zaltelin.cds.domain.model.project.ProjectDetails
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class ProjectsUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val title: String = "",
    val projects: List<ProjectDetails> = emptyList(),
) : LoadableState, ErrorableState {

    /**
     * Returns a copy, leaving every other field as it was.
     */
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)

    /**
     * Takes a non-null error, so resetting error to null needs copy directly.
     */
    override fun withError(error: StateError) = copy(error = error)
}
