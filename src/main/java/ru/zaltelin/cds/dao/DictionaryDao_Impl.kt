/*
 * Maps the dictionary table to and from DictionaryEntity through Room's SQLite connection API.
 * Each query method hands a block to RxRoom.createSingle, which runs it when the returned Single
 * is subscribed. Writes run as not read-only and inside a transaction, and reads run as read-only
 * without one. Both insert overloads share one insert adapter built in the constructor. The four
 * read methods repeat the same row-to-entity mapping and differ only in their WHERE clause.
 * clearTable blocks the caller instead of returning a Single.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.DictionaryEntity

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class DictionaryDao_Impl(
  __db: RoomDatabase,
) : DictionaryDao {
  private val db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE text and the field bindings, built once and reused by both insert
   * overloads.
   */
  private val insertAdapter: EntityInsertAdapter<DictionaryEntity>
  init {
    this.db = __db
    this.insertAdapter = object : EntityInsertAdapter<DictionaryEntity>() {
      // The id is bound exactly as given, with no nullif as in the file adapter, so an entity left
      // at id 0 is written with the key 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `dictionary` (`id`,`title`,`deleted_at`,`code`) VALUES (?,?,?,?)"

      // Placeholder indexes start at 1 and follow the column order of the INSERT text. The
      // nullable deleted_at and code are bound as SQL NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: DictionaryEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String = entity.title
        statement.bindText(2, _tmpTitle)
        val _tmpDeleted_at: String? = entity.deleted_at
        if (_tmpDeleted_at == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeleted_at)
        }
        val _tmpCode: String? = entity.code
        if (_tmpCode == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCode)
        }
      }
    }
  }

  public override fun insert(dictionaryEntity: DictionaryEntity): Single<Long> {
    return RxRoom.createSingle(db, false, true) { _connection ->
      insertAdapter.insertAndReturnId(_connection, dictionaryEntity)
    }
  }

  /**
   * Writes the whole list in one transaction and yields the row ids in list order, so an empty
   * list yields an empty list.
   */
  public override fun insert(dictionaryEntity: List<DictionaryEntity>): Single<List<Long>> {
    return RxRoom.createSingle(db, false, true) { _connection ->
      insertAdapter.insertAndReturnIdsList(_connection, dictionaryEntity)
    }
  }

  /**
   * Returns every row, whether or not deleted_at is set. An empty table gives an empty list, not
   * an error.
   */
  public override fun `get`(): Single<List<DictionaryEntity>> {
    val _sql: String = "SELECT * FROM dictionary"
    return RxRoom.createSingle(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved once, before stepping, and the lookup throws if the result
        // lacks a column, so a schema mismatch fails instead of mapping wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _result: MutableList<DictionaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DictionaryEntity
          _item = DictionaryEntity()
          val _tmpId: Int
          // The stored integer comes back as a Long and is narrowed to Int to fit the entity
          // field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          _item.id = _tmpId
          _item.title = _stmt.getText(_columnIndexOfTitle)
          // isNull is checked first so that a SQL NULL becomes a Kotlin null rather than being
          // read as text.
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          if (_stmt.isNull(_columnIndexOfCode)) {
            _item.code = null
          } else {
            _item.code = _stmt.getText(_columnIndexOfCode)
          }
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when mapping throws.
        _stmt.close()
      }
    }
  }

  public override fun getNotDeleted(): Single<List<DictionaryEntity>> {
    val _sql: String = "SELECT * FROM dictionary WHERE deleted_at IS NULL"
    return RxRoom.createSingle(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _result: MutableList<DictionaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DictionaryEntity
          _item = DictionaryEntity()
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          _item.id = _tmpId
          _item.title = _stmt.getText(_columnIndexOfTitle)
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          if (_stmt.isNull(_columnIndexOfCode)) {
            _item.code = null
          } else {
            _item.code = _stmt.getText(_columnIndexOfCode)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * These are the complement of getNotDeleted, so the two lists together hold exactly the rows
   * that get returns.
   */
  public override fun getDeleted(): Single<List<DictionaryEntity>> {
    val _sql: String = "SELECT * FROM dictionary WHERE deleted_at IS NOT NULL"
    return RxRoom.createSingle(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _result: MutableList<DictionaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DictionaryEntity
          _item = DictionaryEntity()
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          _item.id = _tmpId
          _item.title = _stmt.getText(_columnIndexOfTitle)
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          if (_stmt.isNull(_columnIndexOfCode)) {
            _item.code = null
          } else {
            _item.code = _stmt.getText(_columnIndexOfCode)
          }
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByIds(dictionaryIds: List<Int>): Single<List<DictionaryEntity>> {
    // The IN list needs one placeholder per id, so the SQL is rebuilt on each call from the list
    // size. For ids [3, 7, 9] it becomes WHERE id IN (?,?,?), with 3, 7 and 9 bound to indexes 1
    // to 3.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM dictionary WHERE id IN (")
    val _inputSize: Int = dictionaryIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return RxRoom.createSingle(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order, one per placeholder. A duplicate id still matches its row
        // only once, and the order of the result is not tied to the list.
        for (_item_1: Int in dictionaryIds) {
          _stmt.bindLong(_argIndex, _item_1.toLong())
          _argIndex++
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _result: MutableList<DictionaryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_2: DictionaryEntity
          _item_2 = DictionaryEntity()
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          _item_2.id = _tmpId
          _item_2.title = _stmt.getText(_columnIndexOfTitle)
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item_2.deleted_at = null
          } else {
            _item_2.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          if (_stmt.isNull(_columnIndexOfCode)) {
            _item_2.code = null
          } else {
            _item_2.code = _stmt.getText(_columnIndexOfCode)
          }
          _result.add(_item_2)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs on the caller's thread inside a transaction and returns only after every row is gone.
   */
  public override fun clearTable() {
    performBlocking(db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM dictionary")
        try {
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }
    })
  }

  public companion object {
    /**
     * The list is empty because every column maps to Int or String, which need no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
