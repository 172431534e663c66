/*
 * Keeps a queue of requests in request_queue and reads them back, either all in id order or one at
 * a time by uuid, type or data. The insert and update adapters share bindColumns for positions 2
 * to 6, so the column order in both SQL strings must match that method. Every read path turns rows
 * into entities through readRow, and the single-row finders all go through findFirst. Every call
 * except delete2 returns an RxJava Single. delete2 instead runs through performBlocking and
 * returns its count directly.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.RequestQueueEntity

/**
 * Room implementation of RequestQueueDao over the request_queue table. The single-row finders
 * return the first match; with none, the Single fails.
 */
public class RequestQueueDao_Impl(
  __db: RoomDatabase,
) : RequestQueueDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRequestQueueEntity: EntityInsertAdapter<RequestQueueEntity>

  private val __deleteAdapterOfRequestQueueEntity: EntityDeleteOrUpdateAdapter<RequestQueueEntity>

  private val __updateAdapterOfRequestQueueEntity: EntityDeleteOrUpdateAdapter<RequestQueueEntity>
  init {
    this.__db = __db
    // Serves insert. Position 1 carries the id, and bindColumns fills the rest.
    this.__insertAdapterOfRequestQueueEntity = object : EntityInsertAdapter<RequestQueueEntity>() {
      // nullif turns an id of 0 into NULL, so a new request gets a key chosen by SQLite.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `request_queue` (`id`,`uuid`,`note_number`,`type`,`url`,`data`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RequestQueueEntity) {
        // The id is bound first because it fills the nullif placeholder, ahead of the five columns
        // that bindColumns binds.
        statement.bindLong(1, entity.id.toLong())
        bindColumns(statement, entity)
      }
    }
    // Deletes by id only, so delete and delete2 use nothing from the entity but its id.
    this.__deleteAdapterOfRequestQueueEntity = object : EntityDeleteOrUpdateAdapter<RequestQueueEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `request_queue` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RequestQueueEntity) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfRequestQueueEntity = object : EntityDeleteOrUpdateAdapter<RequestQueueEntity>() {
      // UPDATE OR ABORT makes a constraint conflict fail the statement instead of replacing a row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `request_queue` SET `id` = ?,`uuid` = ?,`note_number` = ?,`type` = ?,`url` = ?,`data` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RequestQueueEntity) {
        statement.bindLong(1, entity.id.toLong())
        bindColumns(statement, entity)
        // The WHERE key at position 7 takes the same id as position 1, so an update never changes
        // the id. When no row has that id, nothing changes and the count is 0.
        statement.bindLong(7, entity.id.toLong())
      }
    }
  }

  // Binds uuid, note_number, type, url and data at positions 2 to 6.
  private fun bindColumns(statement: SQLiteStatement, entity: RequestQueueEntity) {
    val _tmpUuid: String? = entity.uuid
    if (_tmpUuid == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpUuid)
    }
    // note_number is a non-null Int and binds as an integer. The other four fields bind as text or
    // NULL.
    statement.bindLong(3, entity.note_number.toLong())
    val _tmpType: String? = entity.type
    if (_tmpType == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpType)
    }
    val _tmpUrl: String? = entity.url
    if (_tmpUrl == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpUrl)
    }
    val _tmpData: String? = entity.data
    if (_tmpData == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpData)
    }
  }

  /**
   * Emits the rowid that SQLite reports for the inserted row.
   */
  public override fun insert(requestQueueEntity: RequestQueueEntity): Single<Long> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfRequestQueueEntity.insertAndReturnId(_connection, requestQueueEntity)
    }
  }

  /**
   * Emits the number of rows removed for the entity's id, or 0 when none matches.
   */
  public override fun delete(requestQueueEntity: RequestQueueEntity): Single<Int> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __deleteAdapterOfRequestQueueEntity.handle(_connection, requestQueueEntity)
    }
  }

  /**
   * Runs the same delete as above, but through performBlocking on the calling thread. It returns
   * the count once the delete has finished.
   */
  public override fun delete2(requestQueueEntity: RequestQueueEntity): Int {
    return performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfRequestQueueEntity.handle(_connection, requestQueueEntity)
    }
  }

  /**
   * Emits the number of rows changed, or 0 when no row has the entity's id.
   */
  public override fun update(requestQueueEntity: RequestQueueEntity): Single<Int> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __updateAdapterOfRequestQueueEntity.handle(_connection, requestQueueEntity)
    }
  }

  /**
   * Finds the create-note request for a uuid. The uuid and the type constant both bind as text, in
   * placeholder order.
   */
  public override fun findNoteByUuid(uuid: String): Single<RequestQueueEntity> =
    findFirst("SELECT * FROM request_queue WHERE uuid = ? AND type = ? LIMIT 1", uuid, RequestQueueEntity.TYPE_CREATE_NOTE)

  /**
   * instr returns the 1-based position of the fragment inside data, or 0 when the fragment is
   * absent, so > 0 means it appears anywhere in data. For example, data abc-42 with fragment 42
   * gives 5 and matches, while fragment 99 gives 0 and does not match. A NULL data gives NULL and
   * never matches.
   */
  public override fun findAddNoteFileByUploadIdFragment(uuid: String, uploadIdFragment: String): Single<RequestQueueEntity> =
    findFirst("SELECT * FROM request_queue WHERE uuid = ? AND type = ? AND instr(data, ?) > 0 LIMIT 1", uuid, RequestQueueEntity.TYPE_ADD_NOTE_FILE, uploadIdFragment)

  /**
   * Matches data by exact equality, not by fragment.
   */
  public override fun findByData(data: String): Single<RequestQueueEntity> =
    findFirst("SELECT * FROM request_queue WHERE data = ? LIMIT 1", data)

  public override fun findByUuid(uuid: String): Single<RequestQueueEntity> =
    findFirst("SELECT * FROM request_queue WHERE uuid = ? LIMIT 1", uuid)

  /**
   * Emits every queued request, sorted by ascending id. An empty queue emits an empty list.
   */
  public override fun getAll(): Single<List<RequestQueueEntity>> {
    val _sql: String = "SELECT * FROM request_queue ORDER BY id ASC"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<RequestQueueEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readRow(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun countAddNoteFilesByUuid(uuid: String): Single<Int> {
    // COUNT(*) always returns exactly one row. So the single step below is not checked, and column
    // 0 holds the count, which is 0 when nothing matches.
    val _sql: String = "SELECT COUNT(*) FROM request_queue WHERE uuid = ? AND type = ?"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, uuid)
        _stmt.bindText(2, RequestQueueEntity.TYPE_ADD_NOTE_FILE)
        _stmt.step()
        _stmt.getLong(0).toInt()
      } finally {
        _stmt.close()
      }
    }
  }

  // Binds the arguments in order and reads the first row; with no row the result is null and the
  // Single fails.
  private fun findFirst(_sql: String, vararg args: String): Single<RequestQueueEntity> {
    // Each vararg binds as text at positions 1 to n, so callers must pass the values in the order
    // of the placeholders in the SQL.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in args) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: RequestQueueEntity?
        if (_stmt.step()) {
          _result = readRow(_stmt)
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
   * Reads the row the statement currently points at, so call it only after step has returned true.
   * Column positions are looked up by name on every call. id and note_number are read as Long and
   * narrowed to Int, and the four text columns turn SQL NULL into null.
   */
  private fun readRow(_stmt: SQLiteStatement): RequestQueueEntity {
    val _item: RequestQueueEntity = RequestQueueEntity()
    _item.id = _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt()
    val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
    _item.uuid = if (_stmt.isNull(_columnIndexOfUuid)) null else _stmt.getText(_columnIndexOfUuid)
    _item.note_number = _stmt.getLong(getColumnIndexOrThrow(_stmt, "note_number")).toInt()
    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
    _item.type = if (_stmt.isNull(_columnIndexOfType)) null else _stmt.getText(_columnIndexOfType)
    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
    _item.url = if (_stmt.isNull(_columnIndexOfUrl)) null else _stmt.getText(_columnIndexOfUrl)
    val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
    _item.data = if (_stmt.isNull(_columnIndexOfData)) null else _stmt.getText(_columnIndexOfData)
    return _item
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
