/*
 * Receives Boolean values, sets isLoading to the opposite of each value, and sends LoadData to the
 * view model whenever the value is true.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlinx.coroutines.flow.FlowCollector

private class LoadingCollector(
    private val model: AccountViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        model.updateState { it.copy(isLoading = !value) }
        // Each repeated true value sends LoadData again.
        if (value) {
            model.onEvent(AccountEvent.LoadData)
        }
    }
}
