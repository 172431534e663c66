package ru.zaltelin.cds.presentation.screen.selection.model

import androidx.compose.runtime.Stable

/**
 * UI события, которые отправляет View
 * Используем параметр типизации чтобы поддерживать разные типы элементов
 */
@Stable
sealed class SelectionEvent {
    // Общие события для всех типов
    data class OnSearchQueryChanged(val query: String) : SelectionEvent()
    /**
     * As a data object it has a single instance and a readable toString, so every back press
     * compares equal.
     */
    data object OnBackPressed : SelectionEvent()

    // Событие выбора в зависимости от типа
    // Для более точной типизации в конкретных экранах можно создавать специфичные события
    data class OnOptionSelected<T>(val item: T) : SelectionEvent()
}
