/*
 * Keeps the current user in Realm, reading inside RealmHelper's read block and changing data
 * inside its writeUnit blocks.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.core.realm.RealmHelper
import ru.zaltelin.cds.entities.UserEntity

class UserNewRepositoryImpl(private val realmHelper: RealmHelper) : UserNewRepository {

    override suspend fun getCurrentUser(): UserEntity? {
        return realmHelper.read {
            // No ordering is applied, so if several users are stored, which one comes back is not
            // fixed; null when none exists.
            val result = where(UserEntity::class.java).findFirst()
            result?.let { copyFromRealm(it) } // копия, не привязанная к Realm
        }
    }

    override suspend fun saveUserLocal(user: UserEntity) {
        realmHelper.writeUnit {
            // Inserts the user, or replaces the stored record with the same primary key.
            copyToRealmOrUpdate(user)
        }
    }

    override suspend fun clearUser() {
        realmHelper.writeUnit {
            // Removes every UserEntity row, not only the one returned by getCurrentUser.
            delete(UserEntity::class.java)
        }
    }
}
