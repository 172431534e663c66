package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that handles side effects: navigation and snackbars.
 *
 * @property onNavigateToConstructor Callback for navigation to constructor screen
 * @property onNavigateToPayment Callback for opening payment URL
 * @property snackbarHostState Host state for displaying snackbars
 */
internal class SideEffectCollector(
    private val onNavigateToConstructor: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val onNavigateToPayment: (String?) -> Unit,
) : FlowCollector<PlansSideEffect> {
    /**
     * Handles each side effect by triggering appropriate action.
     *
     * @param value Side effect to handle
     */
    override suspend fun emit(value: PlansSideEffect) {
        // Effects are handled one at a time, and unmatched effect types are ignored.
        when (value) {
            PlansSideEffect.NavigateToConstructor -> onNavigateToConstructor()
            is PlansSideEffect.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed, so later effects wait
                // behind it.
                snackbarHostState.showSnackbar(value.message)
            }

            is PlansSideEffect.OpenUrl -> onNavigateToPayment(value.url)
            else -> {}
        }
    }
}
