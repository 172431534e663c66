/*
 * Stores work types in work_type and lists those under a given parent id, with each call returned
 * as an RxJava Single. One insert adapter, built in init, binds id, code, title and parentId in
 * the column order of its SQL. get prepares its own statement, maps every matching row back into
 * an entity and closes the statement in finally.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.task.WorkTypeEntity

/**
 * Room implementation of WorkTypeDao over the work_type table.
 */
public class WorkTypeDao_Impl(
  __db: RoomDatabase,
) : WorkTypeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWorkTypeEntity: EntityInsertAdapter<WorkTypeEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkTypeEntity = object : EntityInsertAdapter<WorkTypeEntity>() {
      // The id is written as given, with no nullif. OR REPLACE drops any row the new one collides
      // with, so inserting the same ids again overwrites those rows.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `work_type` (`id`,`code`,`title`,`parentId`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkTypeEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpCode: String? = entity.code
        if (_tmpCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCode)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        // parentId is a non-null Int and binds as an integer.
        statement.bindLong(4, entity.parentId.toLong())
      }
    }
  }

  /**
   * Emits one rowid per entity, in list order. An empty list emits an empty list.
   */
  public override fun insert(workTypeEntities: List<WorkTypeEntity>): Single<List<Long>> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfWorkTypeEntity.insertAndReturnIdsList(_connection, workTypeEntities)
    }
  }

  /**
   * Lists every work type whose parentId equals the argument, in no order set by the query. When
   * none match, it emits an empty list.
   */
  public override fun `get`(parentId: Int): Single<List<WorkTypeEntity>> {
    val _sql: String = "SELECT * FROM work_type WHERE parentId = ?"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, parentId.toLong())
        // Column positions are resolved once, before the loop, and a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _result: MutableList<WorkTypeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkTypeEntity = WorkTypeEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          _item.code = if (_stmt.isNull(_columnIndexOfCode)) null else _stmt.getText(_columnIndexOfCode)
          _item.title = if (_stmt.isNull(_columnIndexOfTitle)) null else _stmt.getText(_columnIndexOfTitle)
          _item.parentId = _stmt.getLong(_columnIndexOfParentId).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
