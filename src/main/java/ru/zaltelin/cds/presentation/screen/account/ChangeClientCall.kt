/*
 * Switches the current client to the given organization id through the view model's client
 * repository.
 */
package ru.zaltelin.cds.presentation.screen.account

import ru.zaltelin.cds.domain.model.BaseResult

private class ChangeClientCall(
    private val model: AccountViewModel,
    private val organizationId: String,
) {

    suspend fun execute(): BaseResult {
        return model.clientRepository.changeCurrentClient(organizationId)
    }
}
