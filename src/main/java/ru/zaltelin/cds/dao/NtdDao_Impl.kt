/*
 * Implements NtdDao for the ntd table and reads back only the first row, through LIMIT 1. Adapters
 * built in init bind an NtdEntity's id and nullable data for an upsert or an abort-on-conflict
 * update. Each method passes a connection lambda to RxRoom.createSingle, which runs it on
 * subscription.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.NtdEntity

@Suppress(names = ["SpreadOperator"])
public class NtdDao_Impl(
  db: RoomDatabase,
) : NtdDao {
  private val db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<NtdEntity>

  private val updateAdapter: EntityDeleteOrUpdateAdapter<NtdEntity>
  init {
    this.db = db
    this.insertAdapter = object : EntityInsertAdapter<NtdEntity>() {
      // An id of 0 becomes NULL, so a generated key is used, and the returned rowid is that new
      // key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ntd` (`id`,`data`) VALUES (nullif(?, 0),?)"

      protected override fun bind(statement: SQLiteStatement, entity: NtdEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpData: String? = entity.data
        if (_tmpData == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpData)
        }
      }
    }
    this.updateAdapter = object : EntityDeleteOrUpdateAdapter<NtdEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `ntd` SET `id` = ?,`data` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NtdEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpData: String? = entity.data
        if (_tmpData == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpData)
        }
        // The third parameter is the id for the WHERE clause, so update changes data on the row
        // with the same id.
        statement.bindLong(3, entity.id.toLong())
      }
    }
  }

  public override fun insert(ntdEntity: NtdEntity): Single<Long> {
    val _result: (SQLiteConnection) -> Long = { _connection ->
      insertAdapter.insertAndReturnId(_connection, ntdEntity)
    }
    // Runs in a write transaction and emits the inserted rowid.
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun update(ntdEntity: NtdEntity): Single<Int> {
    val _result: (SQLiteConnection) -> Int = { _connection ->
      updateAdapter.handle(_connection, ntdEntity)
    }
    // Emits the count of changed rows, which is 0 when no row has that id.
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun get(): Single<NtdEntity> {
    val _sql: String = "SELECT * FROM ntd LIMIT 1"
    val _result: (SQLiteConnection) -> NtdEntity? = { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
        val _result: NtdEntity?
        if (_stmt.step()) {
          val _item: NtdEntity
          _item = NtdEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfData)) {
            _item.data = null
          } else {
            _item.data = _stmt.getText(_columnIndexOfData)
          }
          _result = _item
        } else {
          // An empty table gives null here; RxRoom.createSingle turns a null result into an error
          // on the Single instead of a success.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    // Read-only connection with no transaction.
    return RxRoom.createSingle(db, true, false, _result)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
