/*
 * Implements NoteTypesDao for the notes_types table in the same way: adapters built in init bind a
 * NoteTypeEntity for an upsert or an abort-on-conflict update, and each method hands a connection
 * lambda to RxRoom.createSingle, which runs it on subscription. The entity's color value fills the
 * id column in both writes, and getAll reads it back from that column.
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
import ru.zaltelin.cds.entities.NoteTypeEntity

@Suppress(names = ["SpreadOperator"])
public class NoteTypesDao_Impl(
  db: RoomDatabase,
) : NoteTypesDao {
  private val db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<NoteTypeEntity>

  private val updateAdapter: EntityDeleteOrUpdateAdapter<NoteTypeEntity>
  init {
    this.db = db
    this.insertAdapter = object : EntityInsertAdapter<NoteTypeEntity>() {
      // nullif turns a color of 0 into NULL for id, so an INTEGER PRIMARY KEY receives a generated
      // rowid; a color equal to an existing id replaces that row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `notes_types` (`id`,`type`,`status`,`enabled`,`document_id`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NoteTypeEntity) {
        // Parameters follow the column list: color, type, status, enabled, document_id.
        statement.bindLong(1, entity.color.toLong())
        statement.bindLong(2, entity.type.toLong())
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpStatus)
        }
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.document_id.toLong())
      }
    }
    this.updateAdapter = object : EntityDeleteOrUpdateAdapter<NoteTypeEntity>() {
      // UPDATE OR ABORT stops on a constraint conflict. Inside the transaction that updateMany
      // opens, the whole batch then rolls back instead of the clashing row being deleted.
      protected override fun createQuery(): String = "UPDATE OR ABORT `notes_types` SET `id` = ?,`type` = ?,`status` = ?,`enabled` = ?,`document_id` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NoteTypeEntity) {
        statement.bindLong(1, entity.color.toLong())
        statement.bindLong(2, entity.type.toLong())
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpStatus)
        }
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindLong(5, entity.document_id.toLong())
        // The WHERE parameter is color again, so color 7 updates the row whose id is 7 and keeps
        // its id at 7.
        statement.bindLong(6, entity.color.toLong())
      }
    }
  }

  public override fun insertMany(noteTypeEntities: List<NoteTypeEntity>): Single<List<Long>> {
    val _result: (SQLiteConnection) -> List<Long> = { _connection ->
      insertAdapter.insertAndReturnIdsList(_connection, noteTypeEntities)
    }
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun updateMany(noteTypeEntities: List<NoteTypeEntity>): Single<Int> {
    val _result: (SQLiteConnection) -> Int = { _connection ->
      updateAdapter.handleMultiple(_connection, noteTypeEntities)
    }
    // Writable connection in a transaction; emits the summed count of changed rows.
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun getAll(id: Int): Single<List<NoteTypeEntity>> {
    val _sql: String = "SELECT * FROM notes_types WHERE document_id = ?"
    val _result: (SQLiteConnection) -> List<NoteTypeEntity> = { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        // The id column holds the color value, so its index feeds _tmpColor.
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
        val _result: MutableList<NoteTypeEntity> = mutableListOf<NoteTypeEntity>()
        while (_stmt.step()) {
          val _item: NoteTypeEntity
          val _tmpColor: Int
          _tmpColor = _stmt.getLong(_columnIndexOfColor).toInt()
          val _tmpType: Int
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          val _tmpStatus: String?
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          }
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          // Any non-zero stored enabled value reads as true; the adapters write 1 and 0.
          _tmpEnabled = _tmp != 0
          val _tmpDocumentId: Int
          _tmpDocumentId = _stmt.getLong(_columnIndexOfDocumentId).toInt()
          // The constructor takes document_id before enabled, unlike the column order, so the
          // positions here must follow NoteTypeEntity's parameter list.
          _item = NoteTypeEntity(_tmpColor,_tmpType,_tmpStatus,_tmpDocumentId,_tmpEnabled)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    // Read-only connection with no transaction; no matching rows give an empty list.
    return RxRoom.createSingle(db, true, false, _result)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
