/*
 * Implements the project document DAO on Room: a prebuilt INSERT OR REPLACE adapter writes
 * entities, and a hand-written SELECT reads them back by project and structure. Both methods do
 * their SQL inside an RxJava Single made by RxRoom, on the connection Room passes to the block.
 * The bind positions in the adapter and the column lookups in the query both depend on the
 * project_document table's ten columns. Changing that table means changing both places.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import io.reactivex.Single

import kotlin.reflect.KClass

import ru.zaltelin.cds.entities.ProjectDocumentEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ProjectDocumentDao_Impl(
  __db: RoomDatabase,
) : ProjectDocumentDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused on every insertMany call; it holds the SQL text and the mapping
   * from entity fields to placeholders.
   */
  private val __insertAdapterOfProjectDocumentEntity: EntityInsertAdapter<ProjectDocumentEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfProjectDocumentEntity = object : EntityInsertAdapter<ProjectDocumentEntity>() {
      // With OR REPLACE, a row whose key already exists is deleted and replaced, so the insert
      // does not fail. The ten columns are bound by position, so their order here must match the
      // indices used in bind.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `project_document` (`id`,`project_id`,`structure_id`,`project_structure_id`,`title`,`type`,`deleted_at`,`file_id`,`file_full_path`,`breadcrumbs`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProjectDocumentEntity) {
        // Placeholders are 1-based. Each Int field is widened to Long because bindLong takes a
        // 64-bit value.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.project_id.toLong())
        statement.bindLong(3, entity.structure_id.toLong())
        statement.bindLong(4, entity.project_structure_id.toLong())
        // Each nullable text field is read once into a local, so the null check and the bind see
        // the same value. A null field becomes SQL NULL.
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpTitle)
        }
        val _tmpType: String? = entity.type
        if (_tmpType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpType)
        }
        val _tmpDeleted_at: String? = entity.deleted_at
        if (_tmpDeleted_at == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDeleted_at)
        }
        // file_id sits between the nullable text columns but is a non-null Int, so it is always
        // bound as a number.
        statement.bindLong(8, entity.file_id.toLong())
        val _tmpFile_full_path: String? = entity.file_full_path
        if (_tmpFile_full_path == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFile_full_path)
        }
        val _tmpBreadcrumbs: String? = entity.breadcrumbs
        if (_tmpBreadcrumbs == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpBreadcrumbs)
        }
      }
    }
  }

  /**
   * Runs writable and in a transaction, so a failure on any row rolls back the whole batch. The
   * emitted list holds one row id per input entity.
   */
  public override fun insertMany(projectDocumentEntity: List<ProjectDocumentEntity>): Single<List<Long>> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfProjectDocumentEntity.insertAndReturnIdsList(_connection, projectDocumentEntity)
    }
  }

  public override fun `get`(projectId: Int, structureId: Int): Single<List<ProjectDocumentEntity>> {
    // Read-only and without a transaction, because the work is one SELECT.
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM project_document WHERE project_id = ? AND structure_id = ?"
      // use closes the prepared statement even if binding or reading throws.
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // projectId fills the first ? and structureId the second, in the same order as the WHERE
        // clause.
        _stmt.bindLong(_argIndex, projectId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, structureId.toLong())
        // Indices are looked up by name because SELECT * returns the table's own column order. A
        // missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "project_id")
        val _columnIndexOfStructureId: Int = getColumnIndexOrThrow(_stmt, "structure_id")
        val _columnIndexOfProjectStructureId: Int = getColumnIndexOrThrow(_stmt, "project_structure_id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfFileId: Int = getColumnIndexOrThrow(_stmt, "file_id")
        val _columnIndexOfFileFullPath: Int = getColumnIndexOrThrow(_stmt, "file_full_path")
        val _columnIndexOfBreadcrumbs: Int = getColumnIndexOrThrow(_stmt, "breadcrumbs")
        val _result: MutableList<ProjectDocumentEntity> = mutableListOf()
        // step() moves one row at a time and returns false when rows run out. If nothing matches,
        // the result is an empty list rather than an error.
        while (_stmt.step()) {
          val _item: ProjectDocumentEntity
          val _tmpId: Int
          // toInt keeps only the low 32 bits, so a stored 4294967297 reads back as 1.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpProject_id: Int
          _tmpProject_id = _stmt.getLong(_columnIndexOfProjectId).toInt()
          val _tmpStructure_id: Int
          _tmpStructure_id = _stmt.getLong(_columnIndexOfStructureId).toInt()
          val _tmpProject_structure_id: Int
          _tmpProject_structure_id = _stmt.getLong(_columnIndexOfProjectStructureId).toInt()
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpType: String?
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType)
          }
          val _tmpDeleted_at: String?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeleted_at = null
          } else {
            _tmpDeleted_at = _stmt.getText(_columnIndexOfDeletedAt)
          }
          val _tmpFile_id: Int
          _tmpFile_id = _stmt.getLong(_columnIndexOfFileId).toInt()
          val _tmpFile_full_path: String?
          if (_stmt.isNull(_columnIndexOfFileFullPath)) {
            _tmpFile_full_path = null
          } else {
            _tmpFile_full_path = _stmt.getText(_columnIndexOfFileFullPath)
          }
          val _tmpBreadcrumbs: String?
          if (_stmt.isNull(_columnIndexOfBreadcrumbs)) {
            _tmpBreadcrumbs = null
          } else {
            _tmpBreadcrumbs = _stmt.getText(_columnIndexOfBreadcrumbs)
          }
          // The entity is made with its no-argument constructor and then filled field by field, so
          // every column needs a settable property.
          _item = ProjectDocumentEntity()
          _item.id = _tmpId
          _item.project_id = _tmpProject_id
          _item.structure_id = _tmpStructure_id
          _item.project_structure_id = _tmpProject_structure_id
          _item.title = _tmpTitle
          _item.type = _tmpType
          _item.deleted_at = _tmpDeleted_at
          _item.file_id = _tmpFile_id
          _item.file_full_path = _tmpFile_full_path
          _item.breadcrumbs = _tmpBreadcrumbs
          _result.add(_item)
        }
        _result
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is an Int or a String that SQLite stores directly.
     */
    public fun getRequiredConverters(): List<KClass<out Any>> = emptyList()
  }
}
