package ru.zaltelin.cds.presentation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * MVI base: State is read through viewStates(), Event comes in through obtainEvent; Action is the
 * type of one-off actions of the screen.
 */
abstract class BaseViewModel<State, Action, Event>(initialState: State) : ViewModel() {

    private val _viewStates = MutableStateFlow(initialState)

    fun viewStates(): StateFlow<State> = _viewStates.asStateFlow()

    protected var viewState: State
        get() = _viewStates.value
        set(value) {
            _viewStates.value = value
        }

    abstract fun obtainEvent(viewEvent: Event)
}
