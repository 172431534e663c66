/*
 * Drives browsing of a tree of Ntd nodes: loadData shows a node's children and extends the
 * breadcrumb path, onItemSelected descends or selects a leaf, and onBack pops back to the parent.
 * allItems keeps the current node's unfiltered children so filterItems can narrow the visible
 * list, and every change is published through _uiState.
 */
package ru.zaltelin.cds.presentation.screen.ntd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.services.note.ntd.NtdFilterService

class NtdViewModel(
    private val filterService: NtdFilterService
) : ViewModel() {

    private val _uiState = MutableStateFlow(NtdUiState())
    val uiState: StateFlow<NtdUiState> = _uiState.asStateFlow()

    /**
     * Cleared by the first loadData call, root or not, so any later root load is dropped.
     */
    private var isInitialLoad = true

    private var allItems: List<Ntd> = emptyList()

    fun loadData(
        ntd: Ntd?,
        isRoot:   Boolean      = false
    ): Job = viewModelScope.launch {
        // если уже загружено и это root - игнор
        if (!isInitialLoad && isRoot) return@launch

        isInitialLoad = false

        allItems = ntd?.children!!

        // A root load restarts the path as that node alone; otherwise the node is appended, e.g.
        // root R then child A gives [R, A].
        _uiState.update { current ->
            current.copy(
                isLoading    = false,
                title        = ntd!!.title,
                items        = allItems,
                isRoot       = isRoot,
                showSearch   = true,
                selectedItem = null,
                pathItems    = if (isRoot) listOf(ntd)
                               else current.pathItems + ntd
            )


        }
    }

    /**
     * An empty query restores allItems; other text is searched over allItems, not over the list
     * already shown.
     */
    fun filterItems(query: String) = _uiState.update { state ->
        state.copy(
            items = if (query.isEmpty()) allItems
                    else filterService.search(allItems, query)
        )
    }

    fun onItemSelected(item: Ntd) {
        if (!item.children.isNullOrEmpty()) {
            loadData(item, false)
        } else {
            _uiState.update { it.copy(selectedItem = item) }
        }
    }

    fun onBack() {
        val current = _uiState.value
        if (!current.isRoot) {
            // Path [R, A, B] becomes [R, A]; A's children are shown, and isRoot is true only when
            // one node remains.
            val newPath = current.pathItems - current.pathItems.last()
            val parent  = newPath.last()
            allItems = parent.children!!
            _uiState.update {
                it.copy(
                    isLoading    = false,
                    title        = parent.title,
                    items        = allItems,
                    isRoot       = newPath.size == 1,
                    showSearch   = true,
                    selectedItem = null,
                    pathItems    = newPath
                )
            }
        }
    }
}
