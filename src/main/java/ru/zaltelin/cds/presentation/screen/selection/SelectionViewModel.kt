/*
 * Holds the state of a generic single-choice list with search and turns view events into state
 * changes. The initial state shows all items unfiltered. Selection events toggle selectedItem,
 * query events rebuild filteredItems from the full items list, and the back event hands the
 * current selection to onBackEvent.
 */
package ru.zaltelin.cds.presentation.screen.selection

import ru.zaltelin.cds.presentation.BaseViewModel
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionAction
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionEvent
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionScreenUiState

class SelectionViewModel<T>(
    val initialScreenTitle: String,
    initialItems: List<T>,
    initialSelectedItem: T? = null,
    val optionTitle: (T) -> String,
    initialIsSearchActive: Boolean = false,
    val onBackEvent: (T) -> Unit
) : BaseViewModel<SelectionScreenUiState<T>, SelectionAction, SelectionEvent>(
    initialState = SelectionScreenUiState(
        screenTitle = initialScreenTitle,
        items = initialItems,
        filteredItems = initialItems,
        selectedItem = initialSelectedItem,
        isSearchActive = initialIsSearchActive
    )
) {

    override fun obtainEvent(viewEvent: SelectionEvent) {
        when (viewEvent) {
            is SelectionEvent.OnOptionSelected<*> -> {
                // Choosing the item that is already selected clears the selection, so selecting A
                // twice leaves null.
                val newSelectedItem = if (viewEvent.item == viewState.selectedItem) {
                    null
                } else {
                    viewEvent.item
                }
                @Suppress("UNCHECKED_CAST")
                viewState = viewState.copy(selectedItem = newSelectedItem as T?)
            }

            is SelectionEvent.OnSearchQueryChanged -> {
                updateFilteredItems(viewEvent.query)
            }

            SelectionEvent.OnBackPressed -> {
                @Suppress("UNCHECKED_CAST")
                onBackEvent(viewState.selectedItem as T)
            }
        }
    }

    private fun updateFilteredItems(query: String) {
        // Filtering always starts from the full items list rather than the previous result, so
        // shortening the query widens the list again. A blank query restores every item. Matching
        // is case-insensitive on optionTitle, so "ap" keeps "Apple".
        val baseList = viewState.items
        val filtered = if (query.isBlank()) {
            baseList
        } else {
            baseList.filter { item ->
                optionTitle(item).contains(query, ignoreCase = true)
            }
        }
        viewState = viewState.copy(
            filteredItems = filtered,
            searchQuery = query
        )
    }
}
