/*
 * Serializable payload holding a single selected organization string for client requests.
 */
package ru.zaltelin.cds.data.client.request

import kotlinx.serialization.Serializable

@Serializable
data class ClientRequest(
    val selectedOrganization: String
)
