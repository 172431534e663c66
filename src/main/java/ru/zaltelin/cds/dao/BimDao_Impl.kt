package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.bim.BimAlignmentCacheEntity
import ru.zaltelin.cds.entities.bim.BimElementsCacheEntity
import ru.zaltelin.cds.entities.bim.BimModelsCacheEntity
import ru.zaltelin.cds.entities.bim.BimStatusCacheEntity

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BimDao_Impl(
  __db: RoomDatabase,
) : BimDao {
  private val __db: RoomDatabase

  private val __statusCacheEntity_cdsRepository: EntityInsertAdapter<BimStatusCacheEntity>

  private val __elementsCacheEntity_cdsRepository: EntityInsertAdapter<BimElementsCacheEntity>

  private val __alignmentCacheEntity_cdsRepository: EntityInsertAdapter<BimAlignmentCacheEntity>

  private val __modelsCacheEntity_cdsRepository: EntityInsertAdapter<BimModelsCacheEntity>

  init {
    this.__db = __db
    this.__statusCacheEntity_cdsRepository = object : EntityInsertAdapter<BimStatusCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bim_status_cache` (`cacheKey`,`jsonPayload`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BimStatusCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.jsonPayload)
        statement.bindLong(3, entity.timestamp)
      }
    }
    this.__elementsCacheEntity_cdsRepository = object :
        EntityInsertAdapter<BimElementsCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bim_elements_cache` (`cacheKey`,`jsonPayload`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BimElementsCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.jsonPayload)
        statement.bindLong(3, entity.timestamp)
      }
    }
    this.__alignmentCacheEntity_cdsRepository = object :
        EntityInsertAdapter<BimAlignmentCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bim_alignment_cache` (`cacheKey`,`jsonPayload`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BimAlignmentCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.jsonPayload)
        statement.bindLong(3, entity.timestamp)
      }
    }
    this.__modelsCacheEntity_cdsRepository = object : EntityInsertAdapter<BimModelsCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bim_models_cache` (`cacheKey`,`jsonPayload`,`timestamp`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BimModelsCacheEntity) {
        statement.bindText(1, entity.cacheKey)
        statement.bindText(2, entity.jsonPayload)
        statement.bindLong(3, entity.timestamp)
      }
    }
  }

  public override suspend fun saveStatusCache(entity: BimStatusCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __statusCacheEntity_cdsRepository.insert(_connection, entity)
  }

  public override suspend fun saveElementsCache(entity: BimElementsCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __elementsCacheEntity_cdsRepository.insert(_connection, entity)
  }

  public override suspend fun saveAlignmentCache(entity: BimAlignmentCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __alignmentCacheEntity_cdsRepository.insert(_connection, entity)
  }

  public override suspend fun saveModelsCache(entity: BimModelsCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __modelsCacheEntity_cdsRepository.insert(_connection, entity)
  }

  public override suspend fun getStatusJson(cacheKey: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT jsonPayload FROM bim_status_cache WHERE cacheKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getElementsJson(cacheKey: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT jsonPayload FROM bim_elements_cache WHERE cacheKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getAlignmentJson(cacheKey: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT jsonPayload FROM bim_alignment_cache WHERE cacheKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun getModelsJson(cacheKey: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT jsonPayload FROM bim_models_cache WHERE cacheKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, cacheKey)
      val _result: String?
      if (_stmt.step()) {
        val _tmp: String?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getText(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearStatusCache(cacheKey: String) {
    val _sql: String = "DELETE FROM bim_status_cache WHERE cacheKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearElementsCache(cacheKey: String) {
    val _sql: String = "DELETE FROM bim_elements_cache WHERE cacheKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, cacheKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
