package ru.zaltelin.cds.presentation.screen.selection.model

import androidx.compose.runtime.Stable

/**
 * Обобщенное состояние UI для всех экранов выбора
 * T - тип элемента списка
 */
@Stable
data class SelectionScreenUiState<T>(
    val screenTitle: String = "",
    val items: List<T> = emptyList(),
    val filteredItems: List<T> = emptyList(),
    val selectedItem: T? = null,
    val isSearchActive: Boolean = false,
    val searchQuery: String = ""
)
