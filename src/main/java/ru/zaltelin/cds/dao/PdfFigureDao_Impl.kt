/*
 * Stores and reads drawn figures that belong to a document, with each call returned as an RxJava
 * Single. The two adapters are built once in init and then reused. The insert adapter serves
 * insert and insertMany. The delete adapter serves delete, which matches rows by id_local. getAll
 * and deleteByUuids prepare their own statements on each run and close them in finally. Write
 * calls pass false, true to createSingle and the read passes true, false, so writes run as
 * transactional writes and the read runs read-only.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.PdfFigureEntity

/**
 * Room implementation of PdfFigureDao over the pdf_figure table. The entity's data field is the
 * points column.
 */
public class PdfFigureDao_Impl(
  __db: RoomDatabase,
) : PdfFigureDao {
  /**
   * Database that every Single in this class runs its statement on.
   */
  private val __db: RoomDatabase

  /**
   * Serves both insert and insertMany. Its SQL and its bind step must list the eight columns in
   * the same order.
   */
  private val __insertAdapterOfPdfFigureEntity: EntityInsertAdapter<PdfFigureEntity>

  private val __deleteAdapterOfPdfFigureEntity: EntityDeleteOrUpdateAdapter<PdfFigureEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPdfFigureEntity = object : EntityInsertAdapter<PdfFigureEntity>() {
      // nullif turns an id_local of 0 into NULL, so a new figure gets a key chosen by SQLite.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pdf_figure` (`id_local`,`type`,`points`,`created_at`,`document_id`,`user_id`,`uuid`,`id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Fills positions 1 to 8 in the order of the column list above. Nullable text fields bind
      // NULL when they are null, and the integer fields bind as they are.
      protected override fun bind(statement: SQLiteStatement, entity: PdfFigureEntity) {
        // An id_local of 0 passes through nullif and SQLite picks the key. Any other value is
        // written as is, and OR REPLACE first drops any row it collides with. For example,
        // id_local 0 adds a new row, while id_local 5 overwrites a conflicting row stored under 5.
        statement.bindLong(1, entity.id_local.toLong())
        val _tmpType: String? = entity.type
        if (_tmpType == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpType)
        }
        val _tmpData: String? = entity.data
        if (_tmpData == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpData)
        }
        val _tmpCreated_at: String? = entity.created_at
        if (_tmpCreated_at == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCreated_at)
        }
        statement.bindLong(5, entity.document_id.toLong())
        statement.bindLong(6, entity.user_id.toLong())
        val _tmpUuid: String? = entity.uuid
        if (_tmpUuid == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpUuid)
        }
        statement.bindLong(8, entity.id.toLong())
      }
    }
    // Matches rows by id_local alone, so only that field of each entity is bound and the other
    // fields play no part in a delete.
    this.__deleteAdapterOfPdfFigureEntity = object : EntityDeleteOrUpdateAdapter<PdfFigureEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `pdf_figure` WHERE `id_local` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PdfFigureEntity) {
        statement.bindLong(1, entity.id_local.toLong())
      }
    }
  }

  /**
   * Emits the rowid that SQLite reports for the inserted row.
   */
  public override fun insert(pdfFigureEntity: PdfFigureEntity): Single<Long> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfPdfFigureEntity.insertAndReturnId(_connection, pdfFigureEntity)
    }
  }

  /**
   * Runs the same statement once per entity and emits the rowids in list order. An empty list
   * emits an empty list.
   */
  public override fun insertMany(pdfFigureEntities: List<PdfFigureEntity>): Single<List<Long>> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfPdfFigureEntity.insertAndReturnIdsList(_connection, pdfFigureEntities)
    }
  }

  /**
   * Deletes each entity by its id_local and emits the total number of rows removed. An entity with
   * no stored row adds 0, so an empty list emits 0.
   */
  public override fun delete(removedFiguresList: List<PdfFigureEntity>): Single<Int> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __deleteAdapterOfPdfFigureEntity.handleMultiple(_connection, removedFiguresList)
    }
  }

  /**
   * Reads every figure of the given document, in no order set by the query. Emits an empty list
   * when the document has no figures.
   */
  public override fun getAll(documentId: Int): Single<List<PdfFigureEntity>> {
    val _sql: String = "SELECT * FROM pdf_figure WHERE document_id = ?"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, documentId.toLong())
        // Column positions are looked up once, before the loop. A missing column throws before any
        // row is read.
        val _columnIndexOfIdLocal: Int = getColumnIndexOrThrow(_stmt, "id_local")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfDocumentId: Int = getColumnIndexOrThrow(_stmt, "document_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _result: MutableList<PdfFigureEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PdfFigureEntity = PdfFigureEntity()
          // Integer columns are read as Long and narrowed to Int.
          _item.id_local = _stmt.getLong(_columnIndexOfIdLocal).toInt()
          if (_stmt.isNull(_columnIndexOfType)) {
            _item.type = null
          } else {
            _item.type = _stmt.getText(_columnIndexOfType)
          }
          if (_stmt.isNull(_columnIndexOfData)) {
            _item.data = null
          } else {
            _item.data = _stmt.getText(_columnIndexOfData)
          }
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _item.created_at = null
          } else {
            _item.created_at = _stmt.getText(_columnIndexOfCreatedAt)
          }
          _item.document_id = _stmt.getLong(_columnIndexOfDocumentId).toInt()
          _item.user_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          if (_stmt.isNull(_columnIndexOfUuid)) {
            _item.uuid = null
          } else {
            _item.uuid = _stmt.getText(_columnIndexOfUuid)
          }
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds one placeholder per uuid and then a final one for the document, so only rows of that
   * document are deleted. For example, three uuids give uuid IN (?,?,?) AND document_id = ?, with
   * the document id at position 4.
   */
  public override fun deleteByUuids(uuids: List<String>, documentId: Int): Single<Int> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM pdf_figure WHERE uuid IN (")
    val _inputSize: Int = uuids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND document_id = ?")
    val _sql: String = _stringBuilder.toString()
    return RxRoom.createSingle(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding must follow the placeholder order: the uuids go at 1 to n and the document id at
        // n + 1.
        for (_item: String in uuids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.bindLong(_argIndex, documentId.toLong())
        // A DELETE yields no rows, so a single step runs it to completion.
        _stmt.step()
        // Emits the number of rows that this delete removed.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed, because every column binds as plain text or integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
