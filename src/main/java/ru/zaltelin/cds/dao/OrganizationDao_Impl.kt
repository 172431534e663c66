/*
 * Implements OrganizationDao on a Room database, mapping each OrganizationEntity to an integer id
 * and three nullable text columns. insertMany and getAll return RxJava Singles that do their work
 * on subscription. deleteByIdsNotIn runs blocking on the caller's thread. Calling insertMany with
 * a list and then deleteByIdsNotIn with that list's ids leaves the table holding exactly those
 * organizations.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.OrganizationEntity

@Suppress("UNCHECKED_CAST")
public class OrganizationDao_Impl(
  __db: RoomDatabase,
) : OrganizationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOrganizationEntity: EntityInsertAdapter<OrganizationEntity>

  init {
    this.__db = __db
    // INSERT OR REPLACE means an entity whose id already exists overwrites that row instead of
    // failing the batch.
    this.__insertAdapterOfOrganizationEntity = object : EntityInsertAdapter<OrganizationEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `organizations` (`id`,`title`,`organization`,`type`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrganizationEntity) {
        // The id is always bound as a long, while title, organization and type each bind SQL NULL
        // when they are null.
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTitle)
        }
        val _tmpOrganization: String? = entity.organization
        if (_tmpOrganization == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpOrganization)
        }
        val _tmpType: String? = entity.type
        if (_tmpType == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpType)
        }
      }
    }
  }

  public override fun insertMany(organizationEntities: List<OrganizationEntity>): Single<List<Long>> {
    // Returns one row id per entity in list order, and the whole batch runs in a single write
    // transaction, so an exception partway through rolls back the rows already written.
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfOrganizationEntity.insertAndReturnIdsList(_connection, organizationEntities)
    }
  }

  public override fun getAll(): Single<List<OrganizationEntity>> {
    val _sql: String = "SELECT * FROM organizations ORDER BY id ASC"
    // Read-only and without a transaction, and an empty table yields an empty list rather than an
    // error.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfOrganization: Int = getColumnIndexOrThrow(_stmt, "organization")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _result: MutableList<OrganizationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrganizationEntity
          val _tmpId: Int
          // The id is read as a long and narrowed to Int to match the entity field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpOrganization: String?
          if (_stmt.isNull(_columnIndexOfOrganization)) {
            _tmpOrganization = null
          } else {
            _tmpOrganization = _stmt.getText(_columnIndexOfOrganization)
          }
          val _tmpType: String?
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType)
          }
          _item = OrganizationEntity()
          _item.id = _tmpId
          _item.title = _tmpTitle
          _item.organization = _tmpOrganization
          _item.type = _tmpType
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByIdsNotIn(ids: List<Int>) {
    // The IN list is built at call time with one placeholder per id, since the number of ids
    // varies. For example, ids [3, 7] give "DELETE FROM organizations WHERE id NOT IN (?,?)" bound
    // to 3 and 7. With an empty list the clause becomes NOT IN (), which SQLite treats as true for
    // every row, so every organization is deleted.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM organizations WHERE id NOT IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs as a write inside a transaction, blocking the calling thread until the delete finishes.
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at index 1, matching the placeholders appended
        // above one for one.
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
