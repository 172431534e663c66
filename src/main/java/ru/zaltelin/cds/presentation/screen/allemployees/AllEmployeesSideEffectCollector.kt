/*
 * Routes each collected all-employees side effect to its handler: navigation effects call the
 * supplied callbacks, and snackbar messages go to the host state.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class AllEmployeesSideEffectCollector(
    private val onNavigateBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val onEditEmployee: (employeeId: String, organisationId: String) -> Unit,
) : FlowCollector<AllEmployeesSideEffect> {
    override suspend fun emit(value: AllEmployeesSideEffect) {
        // showSnackbar suspends until the snackbar is dismissed, so emit does not return and later
        // effects wait meanwhile.
        when (value) {
            is AllEmployeesSideEffect.NavigateBack ->
                onNavigateBack()

            is AllEmployeesSideEffect.ShowSnackbar ->
                snackbarHostState.showSnackbar(value.message)

            is AllEmployeesSideEffect.NavigateToEmployeeEdit ->
                onEditEmployee(value.employeeId, value.organizationId)
        }
    }
}
