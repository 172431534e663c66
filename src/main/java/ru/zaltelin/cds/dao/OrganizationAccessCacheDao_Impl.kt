/*
 * Implements the organization access cache on a Room database, with one row per organization id
 * that stores whether access was granted, when it was last checked, an optional error code and a
 * time-to-live in hours. Writes and deletes are returned as RxJava Completables that do nothing
 * until subscribed. The lookup blocks the calling thread until it has read its row. Every write
 * goes through the one insert adapter built in init, and each query prepares its own statement and
 * closes it in finally, even when reading fails.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import io.reactivex.Completable
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.OrganizationAccessCacheEntity

@Suppress("UNCHECKED_CAST")
public class OrganizationAccessCacheDao_Impl(
  __db: RoomDatabase,
) : OrganizationAccessCacheDao {
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE statement, so a row that collides with an existing key or unique
   * column replaces the old row instead of failing the write.
   */
  private val __insertAdapterOfOrganizationAccessCacheEntity:
      EntityInsertAdapter<OrganizationAccessCacheEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfOrganizationAccessCacheEntity = object :
        EntityInsertAdapter<OrganizationAccessCacheEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `organization_access_cache` (`organization_id`,`has_access`,`last_checked_timestamp`,`error_code`,`ttl_hours`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrganizationAccessCacheEntity) {
        statement.bindText(1, entity.organizationId)
        // SQLite has no boolean type, so hasAccess is stored as 1 for true and 0 for false, and
        // getByOrganizationId maps any non-zero value back to true.
        val _tmp: Int = if (entity.hasAccess) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        statement.bindLong(3, entity.lastChecked)
        val _tmpErrorCode: String? = entity.errorCode
        // errorCode is optional, and a null is bound as SQL NULL rather than as text, which lets
        // the read path tell "no error" apart from any stored code.
        if (_tmpErrorCode == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpErrorCode)
        }
        statement.bindLong(5, entity.ttlHours.toLong())
      }
    }
  }

  public override fun insertOrReplace(entity: OrganizationAccessCacheEntity): Completable {
    // The insert runs only when the Completable is subscribed, as a write (not read-only) inside a
    // transaction, so a failure surfaces as an onError rather than an exception at call time.
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      __insertAdapterOfOrganizationAccessCacheEntity.insert(_connection, entity)
    }
  }

  public override fun getByOrganizationId(orgId: String): OrganizationAccessCacheEntity? {
    val _sql: String = "SELECT * FROM organization_access_cache WHERE organization_id = ?"
    // Runs read-only and without a transaction, on the caller's thread, returning its result
    // directly instead of through Rx.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orgId)
        // Columns are found by name, so a renamed or missing column throws here rather than
        // reading the wrong position.
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organization_id")
        val _columnIndexOfHasAccess: Int = getColumnIndexOrThrow(_stmt, "has_access")
        val _columnIndexOfLastChecked: Int = getColumnIndexOrThrow(_stmt, "last_checked_timestamp")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "error_code")
        val _columnIndexOfTtlHours: Int = getColumnIndexOrThrow(_stmt, "ttl_hours")
        val _result: OrganizationAccessCacheEntity?
        // Only the first row is read. If no row matches orgId, this returns null.
        if (_stmt.step()) {
          val _tmpOrganizationId: String
          _tmpOrganizationId = _stmt.getText(_columnIndexOfOrganizationId)
          val _tmpHasAccess: Boolean
          val _tmp: Int
          // A stored 1 becomes true and 0 becomes false, and any other non-zero value also reads
          // as true.
          _tmp = _stmt.getLong(_columnIndexOfHasAccess).toInt()
          _tmpHasAccess = _tmp != 0
          val _tmpLastChecked: Long
          _tmpLastChecked = _stmt.getLong(_columnIndexOfLastChecked)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpTtlHours: Int
          _tmpTtlHours = _stmt.getLong(_columnIndexOfTtlHours).toInt()
          _result = OrganizationAccessCacheEntity()
          _result.organizationId = _tmpOrganizationId
          _result.hasAccess = _tmpHasAccess
          _result.lastChecked = _tmpLastChecked
          _result.errorCode = _tmpErrorCode
          _result.ttlHours = _tmpTtlHours
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row still completes normally, because the DELETE simply affects
   * zero rows.
   */
  public override fun deleteByOrganizationId(orgId: String): Completable = RxRoom.createCompletable(__db,
      false, true) { _connection ->
      val _sql: String = "DELETE FROM organization_access_cache WHERE organization_id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orgId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text or an integer, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
