/*
 * Suspending contract for per-user tokens and clients, a current user id, a default route project
 * flag and an organization; SessionManager reads the current id before fetching per-user entries.
 */
package ru.zaltelin.cds.data.auth

import ru.zaltelin.cds.domain.model.login.Client

interface TokenSecureStorage {
    suspend fun saveToken(userId: String, token: String)
    suspend fun getToken(userId: String): String?
    suspend fun clearToken(userId: String)
    suspend fun getCurrentUserId(): String?
    suspend fun setCurrentUserId(userId: String)
    suspend fun saveClient(client: Client)
    suspend fun getClient(userId: String): Client?
    suspend fun clearAllTokens()
    suspend fun getDefaultRouteProject(): Boolean
    suspend fun saveDefaultRouteProject()
    suspend fun getOrganization(): String?
    suspend fun setOrganization(organization: String)
}
