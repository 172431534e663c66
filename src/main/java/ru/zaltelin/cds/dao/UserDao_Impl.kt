/*
 * Writes and reads the user row, with each call returned as an RxJava Single. Insert and update
 * share bindColumns, which binds the nine table columns in the order both SQL strings list them.
 * Update then binds the id again as its WHERE key at position 10. get builds an entity from the
 * first row the query returns.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import io.reactivex.Single
import kotlin.reflect.KClass
import ru.zaltelin.cds.entities.UserEntity

/**
 * Room implementation of UserDao over the user table, which holds the signed-in user.
 */
public class UserDao_Impl(
  __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      // There is no nullif here, so the id is written exactly as given. OR REPLACE first drops any
      // row the new one collides with.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user` (`id`,`name`,`email`,`organization`,`phone`,`avatar`,`sector`,`accessToken`,`isCounterparty`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        bindColumns(statement, entity)
      }
    }
    this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `user` SET `id` = ?,`name` = ?,`email` = ?,`organization` = ?,`phone` = ?,`avatar` = ?,`sector` = ?,`accessToken` = ?,`isCounterparty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        bindColumns(statement, entity)
        // Position 10 is the WHERE key and repeats the id from position 1, so an update never
        // changes the id. When no row has that id, the count is 0.
        statement.bindLong(10, entity.id.toLong())
      }
    }
  }

  // Binds the nine columns at positions 1 to 9 in table order.
  private fun bindColumns(statement: SQLiteStatement, entity: UserEntity) {
    statement.bindLong(1, entity.id.toLong())
    // The seven nullable text fields fill positions 2 to 8: array index i goes to position i + 2,
    // so accessToken at index 6 goes to position 8. This order must match the column list in both
    // SQL strings.
    val _values: Array<String?> = arrayOf(entity.name, entity.email, entity.organization, entity.phone, entity.avatar, entity.sector, entity.accessToken)
    for (_i: Int in _values.indices) {
      val _tmp: String? = _values[_i]
      if (_tmp == null) {
        statement.bindNull(_i + 2)
      } else {
        statement.bindText(_i + 2, _tmp)
      }
    }
    // The Boolean is stored as 1 or 0, and get reads any nonzero value back as true.
    val _tmpIsCounterparty: Int = if (entity.isCounterparty) 1 else 0
    statement.bindLong(9, _tmpIsCounterparty.toLong())
  }

  /**
   * Emits the rowid that SQLite reports for the insert.
   */
  public override fun insert(userEntity: UserEntity): Single<Long> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfUserEntity.insertAndReturnId(_connection, userEntity)
    }
  }

  /**
   * Emits the number of rows changed, or 0 when no row has the entity's id.
   */
  public override fun update(userEntity: UserEntity): Single<Int> {
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __updateAdapterOfUserEntity.handle(_connection, userEntity)
    }
  }

  public override fun `get`(): Single<UserEntity> {
    // There is LIMIT 1 but no ORDER BY, so when several rows exist, the query does not fix which
    // one comes back.
    val _sql: String = "SELECT * FROM user LIMIT 1"
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved before stepping, so a missing column throws even when the
        // table is empty.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfOrganization: Int = getColumnIndexOrThrow(_stmt, "organization")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfAvatar: Int = getColumnIndexOrThrow(_stmt, "avatar")
        val _columnIndexOfSector: Int = getColumnIndexOrThrow(_stmt, "sector")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "accessToken")
        val _columnIndexOfIsCounterparty: Int = getColumnIndexOrThrow(_stmt, "isCounterparty")
        // This stays null when the table is empty, and the Single then fails.
        val _result: UserEntity?
        if (_stmt.step()) {
          _result = UserEntity()
          _result.id = _stmt.getLong(_columnIndexOfId).toInt()
          _result.name = if (_stmt.isNull(_columnIndexOfName)) null else _stmt.getText(_columnIndexOfName)
          _result.email = _stmt.getText(_columnIndexOfEmail)
          _result.organization = if (_stmt.isNull(_columnIndexOfOrganization)) null else _stmt.getText(_columnIndexOfOrganization)
          _result.phone = if (_stmt.isNull(_columnIndexOfPhone)) null else _stmt.getText(_columnIndexOfPhone)
          _result.avatar = if (_stmt.isNull(_columnIndexOfAvatar)) null else _stmt.getText(_columnIndexOfAvatar)
          _result.sector = if (_stmt.isNull(_columnIndexOfSector)) null else _stmt.getText(_columnIndexOfSector)
          _result.accessToken = if (_stmt.isNull(_columnIndexOfAccessToken)) null else _stmt.getText(_columnIndexOfAccessToken)
          _result.isCounterparty = _stmt.getLong(_columnIndexOfIsCounterparty).toInt() != 0
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
