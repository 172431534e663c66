/*
 * Implements PermissionDao on a Room database for the permission table. insertMany writes every
 * entity through one reused adapter inside a transaction. get reads a project's rows once as a
 * Single, while observePermissions reruns the same query whenever Room reports the permission
 * table changed and pushes each new list through a Flowable. Both read paths use identical row
 * mapping, with nullable name and description and isAllowed stored as 0 or 1.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import io.reactivex.Flowable
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.PermissionEntity

@Suppress("UNCHECKED_CAST")
public class PermissionDao_Impl(
  __db: RoomDatabase,
) : PermissionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPermissionEntity: EntityInsertAdapter<PermissionEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfPermissionEntity = object : EntityInsertAdapter<PermissionEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is written without an
      // explicit id. Any other id is written as given and, through OR REPLACE, replaces a row
      // already holding it, so id 5 overwrites the existing row 5.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `permission` (`id`,`project_id`,`name`,`description`,`isAllowed`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PermissionEntity) {
        // id and project_id are bound as longs, and name and description bind SQL NULL when they
        // are null.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.project_id.toLong())
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDescription)
        }
        // SQLite has no boolean type, so isAllowed is stored as 1 or 0 and read back with any
        // non-zero value meaning true.
        val _tmp: Int = if (entity.isAllowed) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
  }

  public override fun insertMany(permissionEntities: List<PermissionEntity>): Single<List<Long>> {
    // Returns the row id of each written row in list order, which lets callers learn the ids the
    // database gave entities written with id 0.
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfPermissionEntity.insertAndReturnIdsList(_connection, permissionEntities)
    }
  }

  public override fun get(projectId: Int): Single<List<PermissionEntity>> {
    val _sql: String = "SELECT * FROM permission WHERE project_id = ?"
    // Read-only and without a transaction, and a project with no permissions yields an empty list
    // rather than an error.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, projectId.toLong())
        // Columns are found by name, so a missing column throws here instead of silently reading
        // the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "project_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsAllowed: Int = getColumnIndexOrThrow(_stmt, "isAllowed")
        val _result: MutableList<PermissionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PermissionEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpProject_id: Int
          _tmpProject_id = _stmt.getLong(_columnIndexOfProjectId).toInt()
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpIsAllowed: Boolean
          val _tmp: Int
          // A stored 1 becomes true and 0 becomes false.
          _tmp = _stmt.getLong(_columnIndexOfIsAllowed).toInt()
          _tmpIsAllowed = _tmp != 0
          _item = PermissionEntity()
          _item.id = _tmpId
          _item.project_id = _tmpProject_id
          _item.name = _tmpName
          _item.description = _tmpDescription
          _item.isAllowed = _tmpIsAllowed
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observePermissions(projectId: Int): Flowable<List<PermissionEntity>> {
    val _sql: String = "SELECT * FROM permission WHERE project_id = ?"
    // Room runs this block on subscribe and again each time the permission table is invalidated,
    // for example after insertMany commits. Subscribers therefore receive the full list for the
    // project on every change, not only the changed rows, including changes to other projects'
    // rows in the same table.
    return RxRoom.createFlowable(__db, false, arrayOf("permission"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // projectId is rebound on every rerun, so each emission stays scoped to the project given
        // at call time.
        _stmt.bindLong(_argIndex, projectId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "project_id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIsAllowed: Int = getColumnIndexOrThrow(_stmt, "isAllowed")
        val _result: MutableList<PermissionEntity> = mutableListOf()
        // This mapping mirrors the one in get, and a change to a column or field here must be made
        // there too, or the two reads will disagree.
        while (_stmt.step()) {
          val _item: PermissionEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpProject_id: Int
          _tmpProject_id = _stmt.getLong(_columnIndexOfProjectId).toInt()
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpIsAllowed: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsAllowed).toInt()
          _tmpIsAllowed = _tmp != 0
          _item = PermissionEntity()
          _item.id = _tmpId
          _item.project_id = _tmpProject_id
          _item.name = _tmpName
          _item.description = _tmpDescription
          _item.isAllowed = _tmpIsAllowed
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text or an integer, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
