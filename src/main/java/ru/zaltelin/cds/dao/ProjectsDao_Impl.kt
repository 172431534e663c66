/*
 * Implements ProjectsDao on top of a RoomDatabase by running SQL against the projects table and
 * wrapping each call in an RxJava Single, Flowable or Completable. Nothing touches the database
 * until a subscriber subscribes. Inserts go through one shared insert adapter, and updates and
 * deletes through a prepared statement; most writes report row ids or changed-row counts. Reads
 * prepare a SELECT, look up each column index by name and copy each row into a new ProjectEntity.
 * is_favorite is stored as a 0/1 integer and currentUser as text via CurrentUserTypeConverter,
 * both ways. The only state is the database handle and the adapter, both set once in init.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom.Companion.createCompletable
import androidx.room.RxRoom.Companion.createFlowable
import androidx.room.RxRoom.Companion.createSingle
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import kotlin.reflect.KClass

import ru.zaltelin.cds.db.CurrentUserTypeConverter
import ru.zaltelin.cds.entities.ProjectEntity

/**
 * Every method builds its SQL string and hands a block to RxRoom. Read blocks call
 * createSingle(__db, true, false), which runs on a read-only connection without a transaction.
 * Write blocks call createSingle(__db, false, true), which runs on a writable connection inside a
 * transaction. The block's return value becomes what the Rx type emits.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ProjectsDao_Impl(
  __db: RoomDatabase,
) : ProjectsDao {
  /**
   * Database each RxRoom call is bound to; it supplies the SQLiteConnection that every block
   * receives as its argument.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by insert and insertMany. Its query text and bind order must stay in
   * step with each other and with the projects columns, or values land in the wrong columns.
   */
  private val __insertAdapterOfProjectEntity: EntityInsertAdapter<ProjectEntity>
  /**
   * Both fields are assigned only here, so every method works with the same database and the same
   * adapter instance.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfProjectEntity = object : EntityInsertAdapter<ProjectEntity>() {
      // OR REPLACE means an entity whose id already exists replaces that row instead of failing,
      // so insert also serves as an upsert. The fifteen placeholders are numbered 1 to 15 in the
      // column order listed here, and bind below follows that order exactly.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `projects` (`id`,`title`,`address`,`date_start`,`date_deadline`,`notes_cnt_danger`,`notes_cnt_warning`,`notes_cnt_success`,`root_structure_id`,`deleted_at`,`is_favorite`,`image_path`,`show_tasks`,`currentUser`,`organizationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the placeholders for one entity; the adapter calls it for each entity before
      // stepping the statement. Nullable text fields become NULL when absent, and non-null fields
      // are bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: ProjectEntity) {
        // The Int id is widened to Long because SQLite integer binding takes a Long.
        statement.bindLong(1, entity.id.toLong())
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTitle)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpAddress)
        }
        val _tmpDate_start: String? = entity.date_start
        if (_tmpDate_start == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDate_start)
        }
        val _tmpDate_deadline: String? = entity.date_deadline
        if (_tmpDate_deadline == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDate_deadline)
        }
        // The note counters, root_structure_id and show_tasks are non-null Ints widened to Long,
        // so these columns never receive NULL from this adapter.
        statement.bindLong(6, entity.notes_cnt_danger.toLong())
        statement.bindLong(7, entity.notes_cnt_warning.toLong())
        statement.bindLong(8, entity.notes_cnt_success.toLong())
        statement.bindLong(9, entity.root_structure_id.toLong())
        val _tmpDeleted_at: String? = entity.deleted_at
        if (_tmpDeleted_at == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDeleted_at)
        }
        // is_favorite has three states: true binds 1, false binds 0 and null binds NULL. NULL
        // reads back as null through the it != 0 check in the queries.
        val _tmp: Boolean? = entity.is_favorite
        val _tmp_1: Int?
        if (_tmp != null) {
          _tmp_1 = if (_tmp) 1 else 0
        } else {
          _tmp_1 = null
        }
        if (_tmp_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_1.toLong())
        }
        val _tmpImage_path: String? = entity.image_path
        if (_tmpImage_path == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpImage_path)
        }
        statement.bindLong(13, entity.show_tasks.toLong())
        // The converter turns currentUser into text; if it returns null, the column gets NULL. On
        // read, toCurrentUser receives that text or null and rebuilds the field.
        val _tmp_2: String? = CurrentUserTypeConverter.fromCurrentUser(entity.currentUser)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_2)
        }
        // organizationId is a non-null String, so it is bound as text without a null branch, and
        // the organization filters below can match it with =.
        statement.bindText(15, entity.organizationId)
      }
    }
  }

  /**
   * Inserts all entities through the adapter inside one write transaction and emits their row ids
   * in list order; an empty list emits an empty list. Because of OR REPLACE, two entities with the
   * same id in the list leave only the later one stored.
   */
  public override fun insertMany(projectEntities: List<ProjectEntity>): Single<List<Long>> {
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfProjectEntity.insertAndReturnIdsList(_connection, projectEntities)
    }
  }

  /**
   * Emits the SQLite row id of the inserted or replacing row, produced by the adapter after
   * binding this one entity.
   */
  public override fun insert(projectEntity: ProjectEntity): Single<Long> {
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfProjectEntity.insertAndReturnId(_connection, projectEntity)
    }
  }

  /**
   * Reads every project, soft-deleted ones included, in ascending id order. An empty table emits
   * an empty list rather than failing.
   */
  public override fun getAll(): Single<List<ProjectEntity>> {
    val _sql: String = "SELECT * FROM projects ORDER BY id ASC"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so it is released even when a column lookup or a read
      // throws partway through.
      try {
        // Column indices are resolved once by name before the row loop. getColumnIndexOrThrow
        // fails the Single if a column is missing from the result, so a renamed column surfaces
        // here instead of as a wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        // Rows are appended in the order step() returns them, so the emitted list keeps the ORDER
        // BY id ASC ordering.
        val _result: MutableList<ProjectEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: ProjectEntity
          // A fresh entity is created for each row, and every column is assigned below.
          _item = ProjectEntity()
          // Integer columns are read as Long and narrowed with toInt(), which keeps only the low
          // 32 bits. For example, a stored 4294967297 reads back as 1.
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          // Nullable text columns are checked with isNull first, so a SQL NULL becomes Kotlin null
          // instead of being read as text.
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _item.address = null
          } else {
            _item.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _item.date_start = null
          } else {
            _item.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _item.date_deadline = null
          } else {
            _item.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          // The counters are read without a null check; SQLite's integer conversion turns a NULL
          // into 0.
          _item.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _item.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _item.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _item.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          // is_favorite goes through a nullable Int so that NULL stays null. Any non-zero value
          // maps to true: 2 reads as true, and 0 reads as false.
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _item.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _item.image_path = null
          } else {
            _item.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _item.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          // The converter receives null when the column is NULL and decides what currentUser
          // becomes in that case.
          _item.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          // organizationId is read with no null check, matching the non-null value the adapter
          // binds.
          _item.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
          _result.add(_item)
        }
        // The list is the block's value, and RxRoom emits it as the Single's success.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAll, limited to rows whose organizationId equals the argument.
   * Rows with NULL organizationId never satisfy =, so they are always left out.
   */
  public override fun getAllByOrganizationId(organizationId: String): Single<List<ProjectEntity>> {
    val _sql: String = "SELECT * FROM projects WHERE organizationId = ? ORDER BY id ASC"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The only placeholder is index 1. It is bound before any column lookup or stepping.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, organizationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: MutableList<ProjectEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProjectEntity
          _item = ProjectEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _item.address = null
          } else {
            _item.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _item.date_start = null
          } else {
            _item.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _item.date_deadline = null
          } else {
            _item.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _item.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _item.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _item.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _item.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _item.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _item.image_path = null
          } else {
            _item.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _item.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _item.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _item.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows whose deleted_at IS NULL: those never passed to updateDelete, or reset to
   * null through update. The order is ascending id.
   */
  public override fun getAllActive(): Single<List<ProjectEntity>> {
    // IS NULL is used because a comparison with = NULL is never true in SQL and would return no
    // rows.
    val _sql: String = "SELECT * FROM projects WHERE deleted_at IS NULL ORDER BY id ASC"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: MutableList<ProjectEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProjectEntity
          _item = ProjectEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _item.address = null
          } else {
            _item.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _item.date_start = null
          } else {
            _item.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _item.date_deadline = null
          } else {
            _item.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _item.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _item.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _item.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _item.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _item.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _item.image_path = null
          } else {
            _item.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _item.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _item.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _item.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both filters must hold. A row with the matching organizationId but a deleted_at value is left
   * out, and so is an active row from another organization.
   */
  public override fun getAllActiveByOrganizationId(organizationId: String): Single<List<ProjectEntity>> {
    val _sql: String =
        "SELECT * FROM projects WHERE deleted_at IS NULL AND organizationId = ? ORDER BY id ASC"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single organizationId placeholder is bound at index 1 before stepping.
        _stmt.bindText(_argIndex, organizationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: MutableList<ProjectEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProjectEntity
          _item = ProjectEntity()
          _item.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _item.title = null
          } else {
            _item.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _item.address = null
          } else {
            _item.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _item.date_start = null
          } else {
            _item.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _item.date_deadline = null
          } else {
            _item.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _item.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _item.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _item.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _item.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _item.deleted_at = null
          } else {
            _item.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _item.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _item.image_path = null
          } else {
            _item.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _item.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _item.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _item.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the row with this id. When no row matches, the block yields null; RxJava 2 cannot carry
   * null as a Single value, so no entity is emitted in that case.
   */
  public override fun get(projectId: Int): Single<ProjectEntity> {
    val _sql: String = "SELECT * FROM projects WHERE id = ?"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as a Long to match the integer column.
        _stmt.bindLong(_argIndex, projectId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        // The local is nullable because the query may find no row.
        val _result: ProjectEntity?
        if (_stmt.step()) {
          _result = ProjectEntity()
          _result.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _result.address = null
          } else {
            _result.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _result.date_start = null
          } else {
            _result.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _result.date_deadline = null
          } else {
            _result.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _result.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _result.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _result.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _result.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _result.deleted_at = null
          } else {
            _result.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _result.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _result.image_path = null
          } else {
            _result.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _result.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _result.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _result.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
        } else {
          // No row matched, so null goes back to RxRoom in place of an entity.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses LIMIT 1 with no ORDER BY, so if several projects share the root_structure_id, the SQL
   * does not fix which one is returned. A missing match ends as null, just as in get.
   */
  public override fun findByRootStructureId(structureId: Int): Single<ProjectEntity> {
    val _sql: String = "SELECT * FROM projects WHERE root_structure_id = ? LIMIT 1"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // structureId fills the only placeholder and is compared against root_structure_id, not
        // id.
        _stmt.bindLong(_argIndex, structureId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: ProjectEntity?
        if (_stmt.step()) {
          _result = ProjectEntity()
          _result.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _result.address = null
          } else {
            _result.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _result.date_start = null
          } else {
            _result.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _result.date_deadline = null
          } else {
            _result.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _result.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _result.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _result.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _result.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _result.deleted_at = null
          } else {
            _result.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _result.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _result.image_path = null
          } else {
            _result.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _result.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _result.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _result.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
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
   * Reads only the id column, in descending order, unlike the ascending list queries above. An
   * empty table emits an empty list.
   */
  public override fun getProjectsIds(): Single<List<Int>> {
    val _sql: String = "SELECT id FROM projects ORDER BY id DESC"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // Index 0 is the id because the SELECT names only that column; selecting more columns
          // ahead of it would shift this index.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same lookup as get, but as a Flowable. The block re-runs whenever Room reports a
   * write to the projects table, so subscribers receive the current row again even if a different
   * project changed. A missing row yields null, which RxJava cannot emit as an item.
   */
  public override fun observeProject(projectId: Int): Flowable<ProjectEntity> {
    val _sql: String = "SELECT * FROM projects WHERE id = ?"
    // The true argument runs each query in a transaction. arrayOf("projects") lists the tables
    // whose changes trigger a re-query, and it must name every table the SQL reads.
    return createFlowable(__db, true, arrayOf("projects")) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, projectId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: ProjectEntity?
        if (_stmt.step()) {
          _result = ProjectEntity()
          _result.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _result.address = null
          } else {
            _result.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _result.date_start = null
          } else {
            _result.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _result.date_deadline = null
          } else {
            _result.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _result.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _result.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _result.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _result.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _result.deleted_at = null
          } else {
            _result.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _result.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _result.image_path = null
          } else {
            _result.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _result.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _result.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _result.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
        } else {
          // The row is absent on this run, so null is returned and no item reaches subscribers for
          // it.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches on both id and organizationId, so an id that exists only under another organization
   * gives the same null result as a missing id.
   */
  public override fun getProject(projectId: Int, organizationId: String): Single<ProjectEntity> {
    val _sql: String = "SELECT * FROM projects WHERE id = ? AND organizationId = ?"
    return createSingle(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, projectId.toLong())
        // organizationId is the second placeholder, after id, following the order of the WHERE
        // clause.
        _argIndex = 2
        _stmt.bindText(_argIndex, organizationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfDateStart: Int = getColumnIndexOrThrow(_stmt, "date_start")
        val _columnIndexOfDateDeadline: Int = getColumnIndexOrThrow(_stmt, "date_deadline")
        val _columnIndexOfNotesCntDanger: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_danger")
        val _columnIndexOfNotesCntWarning: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_warning")
        val _columnIndexOfNotesCntSuccess: Int = getColumnIndexOrThrow(_stmt, "notes_cnt_success")
        val _columnIndexOfRootStructureId: Int = getColumnIndexOrThrow(_stmt, "root_structure_id")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "is_favorite")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "image_path")
        val _columnIndexOfShowTasks: Int = getColumnIndexOrThrow(_stmt, "show_tasks")
        val _columnIndexOfCurrentUser: Int = getColumnIndexOrThrow(_stmt, "currentUser")
        val _columnIndexOfOrganizationId: Int = getColumnIndexOrThrow(_stmt, "organizationId")
        val _result: ProjectEntity?
        if (_stmt.step()) {
          _result = ProjectEntity()
          _result.id = _stmt.getLong(_columnIndexOfId).toInt()
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _result.title = null
          } else {
            _result.title = _stmt.getText(_columnIndexOfTitle)
          }
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _result.address = null
          } else {
            _result.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfDateStart)) {
            _result.date_start = null
          } else {
            _result.date_start = _stmt.getText(_columnIndexOfDateStart)
          }
          if (_stmt.isNull(_columnIndexOfDateDeadline)) {
            _result.date_deadline = null
          } else {
            _result.date_deadline = _stmt.getText(_columnIndexOfDateDeadline)
          }
          _result.notes_cnt_danger = _stmt.getLong(_columnIndexOfNotesCntDanger).toInt()
          _result.notes_cnt_warning = _stmt.getLong(_columnIndexOfNotesCntWarning).toInt()
          _result.notes_cnt_success = _stmt.getLong(_columnIndexOfNotesCntSuccess).toInt()
          _result.root_structure_id = _stmt.getLong(_columnIndexOfRootStructureId).toInt()
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _result.deleted_at = null
          } else {
            _result.deleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsFavorite)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          }
          _result.is_favorite = _tmp?.let { it != 0 }
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _result.image_path = null
          } else {
            _result.image_path = _stmt.getText(_columnIndexOfImagePath)
          }
          _result.show_tasks = _stmt.getLong(_columnIndexOfShowTasks).toInt()
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCurrentUser)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCurrentUser)
          }
          _result.currentUser = CurrentUserTypeConverter.toCurrentUser(_tmp_1)
          _result.organizationId = _stmt.getText(_columnIndexOfOrganizationId)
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
   * Overwrites title, both dates, address and deleted_at of one project and emits the changed-row
   * count, which is 0 when no row has that id. The note counters, is_favorite, image_path,
   * show_tasks, currentUser and organizationId are left as they were.
   */
  public override fun update(
    projectId: Int,
    title: String,
    date_start: String,
    date_deadline: String,
    address: String,
    deleted_at: String?,
  ): Single<Int> {
    val _sql: String =
        "UPDATE projects SET title = ?, date_start = ?, date_deadline = ?, address = ?, deleted_at = ? WHERE id = ?"
    // This is a write, so the flags request a writable connection inside a transaction.
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, date_start)
        _argIndex = 3
        _stmt.bindText(_argIndex, date_deadline)
        _argIndex = 4
        _stmt.bindText(_argIndex, address)
        _argIndex = 5
        // A null deleted_at (a live project) is stored as NULL, so the row stays in getAllActive
        // and getAllActiveByOrganizationId.
        if (deleted_at == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, deleted_at)
        }
        // id is the last placeholder because the WHERE clause follows all the SET assignments.
        _argIndex = 6
        _stmt.bindLong(_argIndex, projectId.toLong())
        // One step() runs the UPDATE; it produces no result rows to read.
        _stmt.step()
        // Reads SQLite's count of rows changed on this connection by the statement just run, and
        // that count becomes the emitted Int.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Soft delete: stamps deleted_at with the given text. The row then drops out of getAllActive and
   * getAllActiveByOrganizationId but still appears in getAll, get and the other lookups. Emits the
   * number of rows stamped, 0 when the id is unknown.
   */
  public override fun updateDelete(projectId: Int, deleted_at: String): Single<Int> {
    val _sql: String = "UPDATE projects SET deleted_at = ? WHERE id = ?"
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, deleted_at)
        _argIndex = 2
        // projectId fills the second placeholder, after deleted_at, matching the SET then WHERE
        // order.
        _stmt.bindLong(_argIndex, projectId.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows with this id outright and emits how many were removed, 0 if there were none.
   */
  public override fun delete(projectId: Int): Single<Int> {
    val _sql: String = "DELETE FROM projects WHERE id = ?"
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, projectId.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows of the given organization and also every row whose organizationId is NULL,
   * whatever the argument. For example, with rows for "A", "B" and NULL, calling it with "A"
   * leaves only the "B" rows, and the emitted count includes the NULL rows.
   */
  public override fun deleteByOrganizationId(organizationId: String): Single<Int> {
    val _sql: String = "DELETE FROM projects WHERE organizationId = ? or organizationId is null"
    return createSingle(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The argument fills only the = comparison; the IS NULL branch needs no binding.
        _stmt.bindText(_argIndex, organizationId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the rows matching its fixed WHERE clause inside a write transaction and signals only
   * completion, with no row count. A table with no matching rows still completes normally.
   */
  public override fun deleteLegacyProjects(): Completable {
    val _sql: String = "DELETE FROM projects WHERE organizationId = ''"
    return createCompletable(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Stepped once for its effect. The Completable completes when the block returns and errors
        // if the step throws.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists converter classes whose instances must be supplied to this DAO. It is empty because
   * CurrentUserTypeConverter is called directly by name above, not through a supplied instance.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
