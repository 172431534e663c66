/*
 * Request body holding one email address, serialized with kotlinx.serialization to invite someone
 * by email.
 */
package ru.zaltelin.cds.data.client.model

import kotlinx.serialization.Serializable

@Serializable
data class InvitationByEmailRequest(
    val email: String
)
