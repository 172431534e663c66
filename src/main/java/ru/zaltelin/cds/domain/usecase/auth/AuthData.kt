/*
 * Models a successful authentication as either a client with its token or a user with its token
 * and the isCorparate flag.
 */
package ru.zaltelin.cds.domain.usecase.auth

import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.entities.UserEntity

sealed class AuthData {
    data class ClientAuth(
        val client: Client,
        val token: String
    ) : AuthData()

    data class UserAuth(
        val user: UserEntity,
        val token: String,
        val isCorparate: Boolean
    ) : AuthData()
}
