/*
 * Implements CounterpartyDao with Room on the counterparties table, whose rows hold id, title and
 * type. insertMany and both queries return an RxJava Single built by RxRoom. The queries sort by
 * title and turn rows into CounterpartyEntity objects through readAll. deleteByIdsNotIn instead
 * runs at once and blocks the calling thread. The insert adapter is built once in init and reused
 * by every insertMany.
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
import ru.zaltelin.cds.entities.CounterpartyEntity

/**
 * Room implementation of CounterpartyDao over the counterparties table.
 */
@Suppress("UNCHECKED_CAST")
public class CounterpartyDao_Impl(
  __db: RoomDatabase,
) : CounterpartyDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCounterpartyEntity: EntityInsertAdapter<CounterpartyEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfCounterpartyEntity = object : EntityInsertAdapter<CounterpartyEntity>() {
      // With INSERT OR REPLACE, an entity whose id already exists overwrites that row instead of
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `counterparties` (`id`,`title`,`type`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CounterpartyEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String = entity.title
        statement.bindText(2, _tmpTitle)
        val _tmpType: String = entity.type
        statement.bindText(3, _tmpType)
      }
    }
  }

  public override fun insertMany(counterpartyEntities: List<CounterpartyEntity>): Single<List<Long>> {
    // All entities go in through one call, and the Single yields one row id per entity, in list
    // order.
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfCounterpartyEntity.insertAndReturnIdsList(_connection, counterpartyEntities)
    }
  }

  public override fun getAll(): Single<List<CounterpartyEntity>> {
    val _sql: String = "SELECT * FROM counterparties ORDER BY title ASC"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByTitle(title: String): Single<List<CounterpartyEntity>> {
    // The title is wrapped in % on both sides, so "sta" finds every title containing sta; a % or _
    // inside the title also acts as a wildcard.
    val _sql: String = "SELECT * FROM counterparties WHERE title LIKE '%' || ? || '%' ORDER BY title ASC"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        readAll(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByIdsNotIn(ids: List<Int>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM counterparties WHERE id NOT IN (")
    val _inputSize: Int = ids.size
    // Adds one ? per id: ids 3 and 7 give NOT IN (?,?), with 3 and 7 bound in that order. An empty
    // list gives NOT IN (), which SQLite accepts and which matches, and so deletes, every row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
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

  private fun readAll(_stmt: SQLiteStatement): List<CounterpartyEntity> {
    // Column positions are looked up by name once per query, and a missing column throws. The id
    // is read as a long and narrowed to Int.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
    val _result: MutableList<CounterpartyEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: CounterpartyEntity = CounterpartyEntity()
      _item.id = _stmt.getLong(_columnIndexOfId).toInt()
      _item.title = _stmt.getText(_columnIndexOfTitle)
      _item.type = _stmt.getText(_columnIndexOfType)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * The list is empty, since every column is read as an Int or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
