/*
 * Collects edit-employee side effects from a flow and acts on each one. It either navigates back,
 * navigates back passing the effect's message, or shows that message in a snackbar, using
 * callbacks and state supplied at construction.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class SideEffectCollector(
    private val onNavigateBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val onNavigateBackAndUpdate: (String) -> Unit
) : FlowCollector<EditEmployeeSideEffect> {

    override suspend fun emit(effect: EditEmployeeSideEffect) {
        when (effect) {
            is EditEmployeeSideEffect.NavigateBack -> onNavigateBack()
            is EditEmployeeSideEffect.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed or acted on. So emit
                // returns, and the flow delivers its next effect, only after that.
                snackbarHostState.showSnackbar(effect.message)
            }
            is EditEmployeeSideEffect.NavigateBackWithResult -> {
                onNavigateBackAndUpdate(effect.message)
            }
        }
    }
}
