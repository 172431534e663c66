/*
 * Runs each Realm job on the IO dispatcher with its own Realm, opened from the config and closed
 * in finally even when the lambda throws. writeUnit wraps the action in a transaction, while read
 * runs the query without one.
 */
package ru.zaltelin.cds.core.realm

import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealmHelper(private val config: RealmConfiguration) {
    suspend fun writeUnit(action: Realm.() -> Unit) =
        withContext(Dispatchers.IO) {
            val realm = Realm.getInstance(config)
            try {
                realm.executeTransaction { action(it) }
            } finally {
                realm.close()
            }
        }

    suspend fun <R> read(query: Realm.() -> R): R =
        withContext(Dispatchers.IO) {
            val realm = Realm.getInstance(config)
            try {
                query(realm)
            } finally {
                realm.close()
            }
        }
}
