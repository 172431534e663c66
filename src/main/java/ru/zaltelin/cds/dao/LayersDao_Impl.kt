/*
 * Implements LayersDao on the layers table through Room's SQLite connection API. Two adapters are
 * built once in init and turn a LayersEntity into bound parameters for an upsert or an update.
 * Each public method wraps its statement work in a lambda that RxRoom.createSingle runs only when
 * the returned Single is subscribed.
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
import ru.zaltelin.cds.entities.LayersEntity

@Suppress(names = ["SpreadOperator"])
public class LayersDao_Impl(
  db: RoomDatabase,
) : LayersDao {
  private val db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<LayersEntity>

  private val updateAdapter: EntityDeleteOrUpdateAdapter<LayersEntity>
  /**
   * Both adapters bind fields in the column order of their SQL, so a new column needs matching
   * changes in createQuery, bind and getByDocId.
   */
  init {
    this.db = db
    this.insertAdapter = object : EntityInsertAdapter<LayersEntity>() {
      // nullif sends an id of 0 as NULL, so an INTEGER PRIMARY KEY column gets a fresh rowid; any
      // other id that already exists has its row replaced.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `layers` (`id`,`title`,`enabled`,`document_id`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LayersEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTitle)
        }
        // SQLite has no boolean type, so enabled is stored as 1 or 0 and read back as true for any
        // non-zero value.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.document_id.toLong())
      }
    }
    this.updateAdapter = object : EntityDeleteOrUpdateAdapter<LayersEntity>() {
      protected override fun createQuery(): String = "UPDATE OR REPLACE `layers` SET `id` = ?,`title` = ?,`enabled` = ?,`document_id` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LayersEntity) {
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTitle)
        }
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.document_id.toLong())
        // The fifth parameter repeats the id for the WHERE clause: an entity with id 5 sets id = 5
        // on the row whose id is 5, so this update never changes a row's key.
        statement.bindLong(5, entity.id.toLong())
      }
    }
  }

  public override fun insertMany(layersEntity: List<LayersEntity>): Single<List<Long>> {
    val _result: (SQLiteConnection) -> List<Long> = { _connection ->
      insertAdapter.insertAndReturnIdsList(_connection, layersEntity)
    }
    // The arguments false, true ask for a writable connection inside a transaction, so an
    // exception on any row rolls back the whole list; the Single emits the rowids in input order.
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun updateItems(layersEntities: List<LayersEntity>): Single<Int> {
    val _result: (SQLiteConnection) -> Int = { _connection ->
      updateAdapter.handleMultiple(_connection, layersEntities)
    }
    // Emits the total number of rows changed; an entity whose id matches no row adds 0.
    return RxRoom.createSingle(db, false, true, _result)
  }

  public override fun getByDocId(documentId: Int): Single<List<LayersEntity>> {
    val _sql: String = "SELECT * FROM layers WHERE document_id = ?"
    val _result: (SQLiteConnection) -> List<LayersEntity> = { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, documentId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        // Indexes are looked up by name because SELECT * fixes no column order; a missing column
        // throws before any row is read.
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
        val _result: MutableList<LayersEntity> = mutableListOf<LayersEntity>()
        // No matching rows yields an empty list, which the Single still emits as a success.
        while (_stmt.step()) {
          val _item: LayersEntity
          _item = LayersEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _item.enabled = _tmp != 0
          _item.document_id = _stmt.getLong(_columnIndexOfDocumentId).toInt()
          _result.add(_item)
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
