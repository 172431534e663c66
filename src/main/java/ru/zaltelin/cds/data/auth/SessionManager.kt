/*
 * Keeps the current user's token cached in memory over a TokenSecureStorage, while all other calls
 * go straight to storage.
 */
package ru.zaltelin.cds.data.auth

import ru.zaltelin.cds.domain.model.login.Client

class SessionManager(
    private val storage: TokenSecureStorage
) {
    /**
     * Null means either not loaded yet or nothing stored, so a missing token is read from storage
     * again on every call.
     */
    private var cachedToken: String? = null

    suspend fun getToken(): String? {
        if (cachedToken != null) return cachedToken

        val userId = storage.getCurrentUserId()
        cachedToken = if (userId == null) null else storage.getToken(userId)
        return cachedToken
    }

    suspend fun saveToken(userId: String, token: String) {
        storage.saveToken(userId, token)
        // Recording this user as current lets getToken find the token again once the cache is
        // empty.
        storage.setCurrentUserId(userId)
        cachedToken = token
    }

    suspend fun saveClient(client: Client) = storage.saveClient(client)

    suspend fun getUserId() = storage.getCurrentUserId()

    suspend fun getDefaultRouteProject() = storage.getDefaultRouteProject()

    suspend fun saveDefaultRouteProject() = storage.saveDefaultRouteProject()

    suspend fun getClient(): Client? {
        val userId = getUserId() ?: return null
        return storage.getClient(userId)
    }

    suspend fun clear() {
        // Without this, getToken would keep returning the old token after storage is cleared.
        cachedToken = null
        storage.clearAllTokens()
    }

    suspend fun getOrganization() = storage.getOrganization()

    suspend fun setOrganization(organization: String) = storage.setOrganization(organization)
}
