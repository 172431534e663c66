/*
 * Connects a SelectionViewModel to SelectionView by reading the view model's state flow as Compose
 * state and passing the titles, the state and an event callback down.
 */
package ru.zaltelin.cds.presentation.screen.selection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import ru.zaltelin.cds.presentation.screen.selection.model.SelectionEvent

@Composable
fun <T> SelectionScreen(
    viewModel: SelectionViewModel<T>
) {
    val viewState by viewModel.viewStates().collectAsState()
    val initialScreenTitle = viewModel.initialScreenTitle

    // The callback is remembered with viewModel as its key, so one instance lasts across
    // recompositions and is replaced only when a different view model is passed.
    SelectionView(
        initialScreenTitle = initialScreenTitle,
        optionTitle = viewModel.optionTitle,
        viewState = viewState,
        obtainEvent = remember(viewModel) {
            { event: SelectionEvent -> viewModel.obtainEvent(event) }
        }
    )
}
