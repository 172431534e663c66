/*
 * Implements AxaptaDao on Room's connection API. One insert adapter is built at construction and
 * binds each entity into an INSERT OR REPLACE statement. get prepares a parameterized SELECT and
 * maps each result row into a fresh AxaptaEntity. Both methods hand their work to
 * RxRoom.createSingle.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.AxaptaEntity

@Suppress("Unused")
public class AxaptaDao_Impl(
  __db: RoomDatabase,
) : AxaptaDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAxaptaEntity: EntityInsertAdapter<AxaptaEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAxaptaEntity = object : EntityInsertAdapter<AxaptaEntity>() {
      // The column order here fixes bind positions 1, 2 and 3 in bind below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `axapta` (`id`,`work_type_id`,`structure_id`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AxaptaEntity) {
        // A null id is bound as SQL NULL rather than skipped, so all three placeholders are always
        // filled.
        val _tmpId: Int? = entity.id
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpId.toLong())
        }
        statement.bindLong(2, entity.work_type_id.toLong())
        statement.bindLong(3, entity.structure_id.toLong())
      }
    }
  }

  /**
   * Runs as a write inside one transaction, so a failure stores none of the list. The result holds
   * one row id per entity, in input order.
   */
  public override fun insertMany(entities: List<AxaptaEntity>): Single<LongArray> = RxRoom.createSingle<LongArray>(__db, false, true) { _connection: SQLiteConnection ->
    val _result: LongArray = __insertAdapterOfAxaptaEntity.insertAndReturnIdsArray(_connection, entities)
    _result
  }

  public override fun get(structureId: Int): Single<List<AxaptaEntity>> {
    val _sql: String = "SELECT * FROM axapta WHERE structure_id = ?"
    // Marked read-only and not wrapped in a transaction.
    return RxRoom.createSingle<List<AxaptaEntity>>(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, structureId.toLong())
        // Columns are resolved by name once before stepping, so the column order of SELECT * does
        // not matter. A missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkTypeId: Int = getColumnIndexOrThrow(_stmt, "work_type_id")
        val _columnIndexOfStructureId: Int = getColumnIndexOrThrow(_stmt, "structure_id")
        val _result: MutableList<AxaptaEntity> = ArrayList<AxaptaEntity>()
        while (_stmt.step()) {
          val _item: AxaptaEntity
          _item = AxaptaEntity()
          if (_stmt.isNull(_columnIndexOfId)) {
            _item.id = null
          } else {
            // Values are read as 64-bit longs and narrowed with toInt, so a stored 4294967297
            // would come back as 1.
            _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          }
          _item.work_type_id = _stmt.getLong(_columnIndexOfWorkTypeId).toInt()
          _item.structure_id = _stmt.getLong(_columnIndexOfStructureId).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement even when binding or row mapping throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    @OptIn(ExperimentalStdlibApi::class)
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
