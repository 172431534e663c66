/*
 * Gets a Client by calling the view model's fetchClient and returns its Result unchanged.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlin.Result
import ru.zaltelin.cds.domain.model.login.Client

private class ClientFetcher(
    private val model: AccountViewModel,
) {

    suspend fun fetch(): Result<Client> = model.fetchClient()
}
