/*
 * Maps the file table to FileEntity. Its operations are an insert that writes or replaces a row, a
 * lookup of at most one row for a document, and a delete of all of a document's rows. The two
 * Single-returning methods run their block through RxRoom.createSingle when subscribed. delete
 * instead blocks the caller through performBlocking. A single insert adapter, built in the
 * constructor, supplies the statement text and the field bindings.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.FileEntity

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class FileDao_Impl(
  __db: RoomDatabase,
) : FileDao {
  private val db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<FileEntity>
  init {
    this.db = __db
    this.insertAdapter = object : EntityInsertAdapter<FileEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an unset id is not written as the literal key
      // 0. Any other id is written as given and, with OR REPLACE, displaces a clashing row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `file` (`id`,`document_id`,`path`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FileEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.document_id.toLong())
        val _tmpPath: String? = entity.path
        if (_tmpPath == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPath)
        }
      }
    }
  }

  public override fun insert(fileEntity: FileEntity): Single<Long> {
    return RxRoom.createSingle(db, false, true) { _connection ->
      insertAdapter.insertAndReturnId(_connection, fileEntity)
    }
  }

  /**
   * LIMIT 1 keeps only the first matching row, so any other files for the same document are
   * ignored. When no row matches, the block yields null, which Room reports on the Single as an
   * error rather than as a value.
   */
  public override fun `get`(document_id: Int): Single<FileEntity> {
    val _sql: String = "SELECT * FROM file WHERE document_id = ? LIMIT 1"
    return RxRoom.createSingle(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, document_id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
        val _columnIndexOfPath: Int = getColumnIndexOrThrow(_stmt, "path")
        val _result: FileEntity?
        if (_stmt.step()) {
          _result = FileEntity()
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          _result.id = _tmpId
          val _tmpDocument_id: Int
          _tmpDocument_id = _stmt.getLong(_columnIndexOfDocumentId).toInt()
          _result.document_id = _tmpDocument_id
          // path may be NULL and maps to null. id and document_id are read as Long and narrowed to
          // Int.
          if (_stmt.isNull(_columnIndexOfPath)) {
            _result.path = null
          } else {
            _result.path = _stmt.getText(_columnIndexOfPath)
          }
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
   * Runs on the caller's thread inside a transaction and returns once the document's rows are
   * deleted. A document with no rows is left unchanged.
   */
  public override fun delete(document_id: Int) {
    performBlocking(db, false, true, object : Function1<SQLiteConnection, Unit> {
      public override fun invoke(_connection: SQLiteConnection) {
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM file WHERE document_id = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, document_id.toLong())
          _stmt.step()
        } finally {
          _stmt.close()
        }
      }
    })
  }

  public companion object {
    /**
     * The list is empty because id, document_id and path are plain Int and String columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
