/*
 * Implements ContractsDao over a Room database, with each method wrapping its SQL work in an
 * RxJava Single built by RxRoom.createSingle, so the SQL runs only when the Single is subscribed.
 * Writes go through one insert adapter that binds a ContractEntity to an INSERT OR REPLACE
 * statement. Every read prepares a SELECT, turns each result row back into a ContractEntity and
 * closes the statement in a finally block. The list columns structureIds and dictionaryIds are
 * stored as text, and one shared ContractsConverter turns each RealmList<Int> into text on write
 * and back on read.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import io.reactivex.Single
import io.realm.RealmList

import kotlin.reflect.KClass

import ru.zaltelin.cds.db.ContractsConverter
import ru.zaltelin.cds.entities.ContractEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ContractsDao_Impl(
  __db: RoomDatabase,
) : ContractsDao {
  /**
   * Database passed to every RxRoom.createSingle call; all statements in this class run on
   * connections taken from it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertMany for every call.
   */
  private val __insertAdapterOfContractEntity: EntityInsertAdapter<ContractEntity>

  /**
   * One converter instance shared by the insert adapter's bind and by all four read methods.
   */
  private val __contractsConverter: ContractsConverter = ContractsConverter()

  init {
    this.__db = __db
    this.__insertAdapterOfContractEntity = object : EntityInsertAdapter<ContractEntity>() {
      // With OR REPLACE, a row that conflicts with an existing one replaces it rather than failing
      // the insert; bind fills the six placeholders in this column order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `contracts` (`id`,`title`,`structureIds`,`dictionaryIds`,`counterpartyId`,`projectId`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ContractEntity) {
        // The Int fields are widened to Long because the statement binds integers through
        // bindLong.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        // A null result from the converter is stored as SQL NULL, not as text.
        val _tmp: String? = __contractsConverter.writingStringFromList(entity.structureIds)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp)
        }
        // getForNote matches this text by wrapping it in commas, so the converter's output for
        // dictionaryIds and that query's pattern must agree.
        val _tmp_1: String? = __contractsConverter.writingStringFromList(entity.dictionaryIds)
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp_1)
        }
        statement.bindLong(5, entity.counterpartyId.toLong())
        statement.bindLong(6, entity.projectId.toLong())
      }
    }
  }

  /**
   * The flags passed are isReadOnly = false and inTransaction = true, so the whole list is written
   * in one transaction and the Single emits one row id per entity, in list order.
   */
  public override fun insertMany(contractEntities: List<ContractEntity>): Single<List<Long>> = RxRoom.createSingle<List<Long>>(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfContractEntity.insertAndReturnIdsList(_connection, contractEntities)
    _result
  }

  /**
   * Emits every contract sorted by id ascending, or an empty list when the table has no rows.
   */
  public override fun getAll(): Single<List<ContractEntity>> {
    val _sql: String = "SELECT * FROM contracts ORDER BY id ASC"
    // Read-only and outside a transaction, unlike insertMany.
    return RxRoom.createSingle<List<ContractEntity>>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before the row loop; a column missing from
        // the result throws here instead of during mapping.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStructureIds: Int = getColumnIndexOrThrow(_stmt, "structureIds")
        val _columnIndexOfDictionaryIds: Int = getColumnIndexOrThrow(_stmt, "dictionaryIds")
        val _columnIndexOfCounterpartyId: Int = getColumnIndexOrThrow(_stmt, "counterpartyId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _result: MutableList<ContractEntity> = mutableListOf()
        // step() advances to the next row and returns false once the rows run out, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: ContractEntity
          val _tmpId: Int
          // The stored integer is read as Long and narrowed with toInt().
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          // The title column is read without an isNull check, unlike the two list columns below.
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStructureIds: RealmList<Int>
          // isNull is checked first so an SQL NULL reaches the converter as Kotlin null instead of
          // being read as text.
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStructureIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStructureIds)
          }
          _tmpStructureIds = __contractsConverter.gettingListFromString(_tmp)
          val _tmpDictionaryIds: RealmList<Int>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDictionaryIds)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDictionaryIds)
          }
          _tmpDictionaryIds = __contractsConverter.gettingListFromString(_tmp_1)
          val _tmpCounterpartyId: Int
          _tmpCounterpartyId = _stmt.getLong(_columnIndexOfCounterpartyId).toInt()
          val _tmpProjectId: Int
          _tmpProjectId = _stmt.getLong(_columnIndexOfProjectId).toInt()
          // Arguments follow the constructor's order, which matches the column order used by the
          // insert statement.
          _item = ContractEntity(_tmpId,_tmpTitle,_tmpStructureIds,_tmpDictionaryIds,_tmpCounterpartyId,_tmpProjectId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a conversion
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * The projectId argument is compared with the id column, not the projectId column; the Single
   * emits an empty list when no row has that id.
   */
  public override fun getById(projectId: Int): Single<List<ContractEntity>> {
    val _sql: String = "SELECT * FROM contracts WHERE id = ?"
    return RxRoom.createSingle<List<ContractEntity>>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the only placeholder, the id in the WHERE clause.
        _stmt.bindLong(_argIndex, projectId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStructureIds: Int = getColumnIndexOrThrow(_stmt, "structureIds")
        val _columnIndexOfDictionaryIds: Int = getColumnIndexOrThrow(_stmt, "dictionaryIds")
        val _columnIndexOfCounterpartyId: Int = getColumnIndexOrThrow(_stmt, "counterpartyId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _result: MutableList<ContractEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContractEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStructureIds: RealmList<Int>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStructureIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStructureIds)
          }
          _tmpStructureIds = __contractsConverter.gettingListFromString(_tmp)
          val _tmpDictionaryIds: RealmList<Int>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDictionaryIds)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDictionaryIds)
          }
          _tmpDictionaryIds = __contractsConverter.gettingListFromString(_tmp_1)
          val _tmpCounterpartyId: Int
          _tmpCounterpartyId = _stmt.getLong(_columnIndexOfCounterpartyId).toInt()
          val _tmpProjectId: Int
          _tmpProjectId = _stmt.getLong(_columnIndexOfProjectId).toInt()
          _item = ContractEntity(_tmpId,_tmpTitle,_tmpStructureIds,_tmpDictionaryIds,_tmpCounterpartyId,_tmpProjectId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getForNote(
    counterpartyId: Int,
    projectId: Int,
    dictionaryId: Int,
  ): Single<List<ContractEntity>> {
    // Wrapping the stored text in commas lets one pattern find the id at the start, middle or end
    // of the list, for example stored '3,15' becomes ',3,15,', which matches '%,15,%' for
    // dictionaryId 15 but not '%,5,%' for dictionaryId 5. Rows whose dictionaryIds is NULL or an
    // empty string are returned for any dictionaryId.
    val _sql: String = "SELECT * FROM contracts WHERE projectId = ? AND counterpartyId = ? AND ((',' || dictionaryIds || ',') LIKE '%,' || ? || ',%' OR (dictionaryIds is NULL OR dictionaryIds = '' )) "
    return RxRoom.createSingle<List<ContractEntity>>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders follow the SQL order, projectId before counterpartyId, which is the reverse
        // of the parameter order.
        _stmt.bindLong(_argIndex, projectId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, counterpartyId.toLong())
        _argIndex = 3
        // The integer is concatenated with ',' and '%' inside SQLite, so LIKE matches it as one
        // whole element of the comma-joined dictionaryIds string, not as part of a longer id.
        _stmt.bindLong(_argIndex, dictionaryId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStructureIds: Int = getColumnIndexOrThrow(_stmt, "structureIds")
        val _columnIndexOfDictionaryIds: Int = getColumnIndexOrThrow(_stmt, "dictionaryIds")
        val _columnIndexOfCounterpartyId: Int = getColumnIndexOrThrow(_stmt, "counterpartyId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _result: MutableList<ContractEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContractEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStructureIds: RealmList<Int>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStructureIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStructureIds)
          }
          _tmpStructureIds = __contractsConverter.gettingListFromString(_tmp)
          val _tmpDictionaryIds: RealmList<Int>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDictionaryIds)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDictionaryIds)
          }
          _tmpDictionaryIds = __contractsConverter.gettingListFromString(_tmp_1)
          val _tmpCounterpartyId: Int
          _tmpCounterpartyId = _stmt.getLong(_columnIndexOfCounterpartyId).toInt()
          val _tmpProjectId: Int
          _tmpProjectId = _stmt.getLong(_columnIndexOfProjectId).toInt()
          _item = ContractEntity(_tmpId,_tmpTitle,_tmpStructureIds,_tmpDictionaryIds,_tmpCounterpartyId,_tmpProjectId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same project and counterparty filter as getForNote but with no condition on dictionaryIds, so
   * every contract of that pair is emitted.
   */
  public override fun getForNoteByCounterparty(counterpartyId: Int, projectId: Int):
      Single<List<ContractEntity>> {
    val _sql: String = "SELECT * FROM contracts WHERE projectId = ? AND counterpartyId = ?"
    return RxRoom.createSingle<List<ContractEntity>>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Again bound in SQL order, projectId first, the reverse of the parameter order.
        _stmt.bindLong(_argIndex, projectId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, counterpartyId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfStructureIds: Int = getColumnIndexOrThrow(_stmt, "structureIds")
        val _columnIndexOfDictionaryIds: Int = getColumnIndexOrThrow(_stmt, "dictionaryIds")
        val _columnIndexOfCounterpartyId: Int = getColumnIndexOrThrow(_stmt, "counterpartyId")
        val _columnIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
        val _result: MutableList<ContractEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ContractEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpStructureIds: RealmList<Int>
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfStructureIds)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfStructureIds)
          }
          _tmpStructureIds = __contractsConverter.gettingListFromString(_tmp)
          val _tmpDictionaryIds: RealmList<Int>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfDictionaryIds)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDictionaryIds)
          }
          _tmpDictionaryIds = __contractsConverter.gettingListFromString(_tmp_1)
          val _tmpCounterpartyId: Int
          _tmpCounterpartyId = _stmt.getLong(_columnIndexOfCounterpartyId).toInt()
          val _tmpProjectId: Int
          _tmpProjectId = _stmt.getLong(_columnIndexOfProjectId).toInt()
          _item = ContractEntity(_tmpId,_tmpTitle,_tmpStructureIds,_tmpDictionaryIds,_tmpCounterpartyId,_tmpProjectId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: this class needs no converter supplied from outside, because it
     * creates its own ContractsConverter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
