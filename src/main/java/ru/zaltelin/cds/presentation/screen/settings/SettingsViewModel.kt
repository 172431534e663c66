/*
 * Backs the settings screen: it loads local settings on creation, applies boolean toggles to the
 * UI at once and then saves them, refreshes remote settings alongside a project reload, and logs
 * out. All coroutines write to the single _uiState StateFlow, while one-time outcomes such as
 * saved, refreshed or logged out go out through the events SharedFlow. Each public action starts
 * its own coroutine in viewModelScope, so calls that overlap race on the shared isLoading and
 * error fields. The saved-state flag isCloud selects which logout path is used.
 */
package ru.zaltelin.cds.presentation.screen.settings

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update

import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.settings.copyByKey
import ru.zaltelin.cds.domain.usecase.ClearDatabaseUseCase
import ru.zaltelin.cds.domain.usecase.LogoutUseCase
import ru.zaltelin.cds.domain.usecase.SyncSettingsDataUseCase
import ru.zaltelin.cds.domain.usecase.UpdateLoadedProjectsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetLocalSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.SaveSettingsUseCase
import ru.zaltelin.cds.entities.toDomain
import ru.zaltelin.cds.factories.api.SettingsApiFactory
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class SettingsViewModel(
    savedStateHandle: SavedStateHandle,
    private val getSettingsUseCase: GetLocalSettingsUseCase,
    private val saveSettingsUseCase: SaveSettingsUseCase,
    private val organizationSession: OrganizationSession,
    private val logoutUseCase: LogoutUseCase,
    private val syncSettingsDataUseCase: SyncSettingsDataUseCase,
    private val updateLoadedProjectsUseCase: UpdateLoadedProjectsUseCase,
    private val clearDatabaseUseCase: ClearDatabaseUseCase,
) : BaseViewModel<SettingsUiState, SettingSideEffect>() {

    /**
     * Null when the saved state has no such key; logout compares with true, so a missing flag
     * counts as false.
     */
    private val isCloud = savedStateHandle.get<Boolean>("isCloud")

    override val _uiState: MutableStateFlow<SettingsUiState> = MutableStateFlow(SettingsUiState())

    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped,
     * and emit suspends until current subscribers take it.
     */
    private val _events = MutableSharedFlow<SettingsEvent>()
    val events: SharedFlow<SettingsEvent> = _events.asSharedFlow()

    /**
     * Loading starts during construction, so the first state a collector sees may already have
     * isLoading set to true.
     */
    init {
        loadSettings()
    }
    
    /**
     * Collects every emission of the use-case flow and maps each one onto the state. Success and
     * PartialSuccess both end loading and emit ProjectsUpdated. PartialSuccess also writes its
     * warning into error, so the UI shows it as an error message. Idle leaves the state unchanged.
     */
    private fun updateProjects() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            updateLoadedProjectsUseCase().collect { result ->
                when (result) {
                    is DataState.Success -> {
                        _uiState.update { it.copy(isLoading = false, error = null) }
                        _events.emit(SettingsEvent.ProjectsUpdated(hashMapOf()))
                    }
                    is DataState.Error -> {
                        _uiState.update { it.copy(isLoading = false, error = result.message) }
                    }
                    is DataState.PartialSuccess -> {
                        _uiState.update { it.copy(isLoading = false, error = "Projects updated with warnings: ${result.warning}") }
                        _events.emit(SettingsEvent.ProjectsUpdated(hashMapOf()))
                    }
                    DataState.Loading -> {
                        _uiState.update { it.copy(isLoading = true) }
                    }
                    DataState.Idle -> {
                    }
                }
            }
        }
    }
    


    private fun loadSettings() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            execute { getSettingsUseCase() }
                .onSuccess { settingsEntity ->
                    updateState { it.copy(isLoading = false, settings = settingsEntity.toDomain(), error = null) }
                }
                .onFailure { e ->
                    updateState { it.copy(isLoading = false, error = e.message) }
                }
        }
    }



    fun updateBooleanSetting(event: SettingsEvent.UpdateSetting) {
        viewModelScope.launch {
            // Update local UI state immediately
            _uiState.update { 
                // If settings have not loaded yet, they stay null here, and the null check below
                // ends the coroutine without saving anything.
                it.copy(settings = it.settings?.copyByKey(event.key, event.value))
            }
            
            // The boolean is sent as a number: true becomes 1 and false becomes 0.
            val settingsUpdate = SettingsApiFactory.create(
                event.key,
                if (event.value) 1 else 0
            )
            // Read after the update above, so the value that is saved already includes the toggled
            // flag.
            val currentSettings = _uiState.value.settings ?: return@launch
            // Changing archive visibility clears the local database
            if (event.key == "showArchive") {
                // Runs before the save and whatever the save's outcome, so the local data is
                // cleared even if the save fails afterwards.
                clearDatabaseUseCase()
            }

            execute { saveSettingsUseCase(currentSettings, settingsUpdate!!) }
                .onSuccess { saveResult ->
                    when (saveResult) {
                        is DataState.Success -> {
                            _events.emit(SettingsEvent.SettingsSaved(currentSettings))
                            _uiState.update { it.copy(isLoading = false, error = null) }
                        }
                        is DataState.PartialSuccess -> {
                            _events.emit(SettingsEvent.SettingsSaved(currentSettings))
                            // Unlike Success, this branch leaves any earlier error in place.
                            _uiState.update { it.copy(isLoading = false) }
                        }
                        is DataState.Error -> {
                            _uiState.update { it.copy(isLoading = false, error = saveResult.message) }
                        }
                        else -> {
                        }
                    }
                }
                .onFailure { e ->
                    updateState { it.copy(isLoading = false, error = e.message) }
                }
        }
    }
    
    fun refreshAndUpdateProjects() {
        // Both calls launch their own coroutines and run at the same time, in no fixed order. They
        // share error, so the last one to finish wins. Refresh drives isRefreshing and the
        // project update drives isLoading.
        refreshData()
        updateProjects()
    }

    /**
     * Only isRefreshing is driven here. A successful or partial sync also triggers a fresh
     * loadSettings, so the screen shows what the sync wrote. After an Error the sync does not
     * reload, and the old settings stay.
     */
    private fun refreshData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }
            
            execute { syncSettingsDataUseCase() }
                .onSuccess { refreshResult ->
                    when (refreshResult) {
                        is DataState.Success -> {
                            updateState { it.copy(isRefreshing = false, error = null) }
                            _events.emit(SettingsEvent.RefreshSuccess)
                            // Reload settings after refresh
                            loadSettings()
                        }
                        is DataState.PartialSuccess -> {
                            updateState { it.copy(isRefreshing = false, error = "Partial refresh: ${refreshResult.warning}") }
                            _events.emit(SettingsEvent.RefreshSuccess)
                            // loadSettings launches its own coroutine, so this returns at once.
                            // The reload then sets isLoading separately from the isRefreshing
                            // value cleared above.
                            loadSettings()
                        }
                        is DataState.Error -> {
                            updateState { it.copy(isRefreshing = false, error = refreshResult.message) }
                        }
                        DataState.Loading -> {
                            updateState { it.copy(isRefreshing = true) }
                        }
                        DataState.Idle -> {
                        }
                    }
                }
                .onFailure { e ->
                    updateState { it.copy(isRefreshing = false, error = e.message) }
                }
        }
    }

    /**
     * Only Success and Error change anything. Other states, such as Loading, leave isLoading true
     * until a later emission ends it or an exception does.
     */
    fun logout() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            try {
                val fromCloud = isCloud == true
                logoutUseCase(fromCloud).collect { result ->
                    when (result) {
                        is DataState.Success -> {
                            _uiState.update { it.copy(isLoading = false) }
                            // The session is cleared before LogoutSuccess is emitted, so any
                            // collector that reacts to the event already finds it empty.
                            organizationSession.clear()
                            _events.emit(SettingsEvent.LogoutSuccess)
                        }
                        is DataState.Error -> {
                            _uiState.update { it.copy(isLoading = false) }
                            // A null message becomes an empty string, so the Error event always
                            // carries text.
                            _events.emit(SettingsEvent.Error(result.message ?: ""))
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false) }
                // Covers exceptions thrown by the flow or the collector. The fixed text is used
                // only when the exception has no message.
                _events.emit(SettingsEvent.Error(e.message ?: "Logout failed"))
            }
        }
    }
}
