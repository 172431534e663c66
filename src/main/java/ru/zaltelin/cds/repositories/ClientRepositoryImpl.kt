/*
 * Implements the client repository over the user API, using the session cache as an offline
 * fallback for the current client only. currentClient checks connectivity first. When offline it
 * returns the cached client, narrowed to its selected organization. When online it fetches the
 * client, caches it and then returns it. The other methods map their input to a request, call one
 * endpoint and map the response back, without checking connectivity or touching the cache.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.data.auth.PushToken
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.data.client.model.InvitationByEmailRequest
import ru.zaltelin.cds.data.client.request.ClientRequest
import ru.zaltelin.cds.data.forgotpassword.mapper.toDomain
import ru.zaltelin.cds.data.login.mapper.toDomain
import ru.zaltelin.cds.data.profile.toDomain
import ru.zaltelin.cds.data.profile.toRequest
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.domain.model.profile.EditableUserProfile
import ru.zaltelin.cds.domain.model.profile.Profile

class ClientRepositoryImpl(
    private val userApiService: UserApiService,
    private val networkMonitor: NetworkMonitor,
    private val sessionManager: SessionManager
) : ClientRepository {

    override suspend fun currentClient(): Client {
        // Connectivity is checked before any remote call, so an offline request never reaches the
        // API and fails only when the cache is empty.
        if (!networkMonitor.isConnectedSync()) {
            // Offline: serve the cached client, keeping only the selected organization
            val cached = sessionManager.getClient()
                ?: throw IllegalStateException("Client not found in cache")
            // If the cached organizations have ids a and b and selectedOrganization is b, only b
            // is kept; if no id matches, the list comes back empty rather than failing.
            val filteredOrgs = cached.organizations.filter { it.id == cached.selectedOrganization }
            return cached.copy(organizations = filteredOrgs)
        }

        val remote = userApiService.currentClient().toDomain()
        // Saving before returning means the next offline call sees this exact result, including
        // all organizations, which are filtered only when it is read back offline.
        sessionManager.saveClient(remote)
        return remote
    }

    /**
     * The session cache is not updated here, so the cached selectedOrganization stays stale until
     * currentClient next runs online.
     */
    override suspend fun changeCurrentClient(organizationId: String): BaseResult {
        val request = ClientRequest(selectedOrganization = organizationId)
        val response = userApiService.changeCurrentClient(request)
        return response.toDomain()
    }

    @Throws(ApiException::class)
    override suspend fun sendPush(pushToken: PushToken): BaseResult {
        return userApiService.sendPushToken(pushToken).toDomain()
    }

    override suspend fun save(profile: EditableUserProfile): Profile {
        val request = profile.toRequest()
        val response = userApiService.saveProfile(request)
        return response.toDomain()
    }

    override suspend fun sendInvitation(email: String): BaseResult {
        val request = InvitationByEmailRequest(email)
        return userApiService.sendInvitation(request).toDomain()
    }
}
