/*
 * Declares client-side account operations: inviting someone by email, registering a push token,
 * switching the current client by organization id, reading the current client, and saving editable
 * profile fields, which returns the resulting Profile.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.data.auth.PushToken
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.domain.model.profile.EditableUserProfile
import ru.zaltelin.cds.domain.model.profile.Profile

interface ClientRepository {

    suspend fun sendInvitation(email: String): BaseResult
    @Throws(ApiException::class)
    suspend fun sendPush(pushToken: PushToken): BaseResult
    suspend fun changeCurrentClient(organizationId: String): BaseResult
    suspend fun currentClient(): Client
    suspend fun save(profile: EditableUserProfile): Profile
}
