/*
 * Loads the project list from CloudProjectRepository in response to UI events and keeps it in the
 * shared UI state. Failures are not stored in state; they are sent as a one-shot snackbar effect
 * carrying the API's message or a fixed fallback text.
 */
package ru.zaltelin.cds.presentation.screen.project.projects

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.CloudProjectRepository
import ru.zaltelin.cds.utils.StringProvider

class ProjectsViewModel(
    private val cloudProjectRepository: CloudProjectRepository,
    private val stringProvider: StringProvider
) : BaseViewModel<ProjectsUiState, ProjectsSideEffect>() {

    override val _uiState = MutableStateFlow(ProjectsUiState())

    private fun loadProjects() {
        viewModelScope.launch {
            // Clearing the list first keeps an old list from showing while a reload runs; if the
            // request fails or returns null, the list stays empty.
            updateState { it.copy(isLoading = true, projects = emptyList()) }

            val result = execute {
                cloudProjectRepository.getProject()
            }

            result.onSuccess { projects ->
                if (projects != null) {
                    updateState { state -> state.copy(projects = projects) }
                }
            }.onFailure { throwable ->
                val errorMessage = (throwable as? ApiException)?.apiError?.message
                    ?: "Ошибка загрузки проектов"
                sendEffect(ProjectsSideEffect.ShowSnackbar(errorMessage))
            }
        }
    }

    fun onEvent(event: ProjectsEvent) {
        when (event) {
            // Each LoadData starts its own coroutine, so repeated events can run several loads at
            // once, and the last successful one to finish sets the list.
            ProjectsEvent.LoadData -> loadProjects()
            ProjectsEvent.ClearProjects -> updateState { it.copy(projects = emptyList()) }
        }
    }
}
