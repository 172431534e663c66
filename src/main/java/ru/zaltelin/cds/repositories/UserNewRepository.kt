/*
 * Declares suspending operations to read, store and remove the locally kept current user.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.entities.UserEntity

interface UserNewRepository {
    suspend fun getCurrentUser(): UserEntity?
    suspend fun saveUserLocal(user: UserEntity)
    suspend fun clearUser()
}
