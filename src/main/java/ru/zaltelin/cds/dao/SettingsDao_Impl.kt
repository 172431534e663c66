/*
 * Implements the settings DAO on Room. get always reads the row with id 1, and insert and update
 * share one INSERT OR REPLACE adapter. Each method runs its SQL inside an RxJava Single from
 * RxRoom; writes run in a transaction and the read runs without one. The adapter's bind indices
 * and the constructor call in get both follow the same ten-column order.
 */
package ru.zaltelin.cds.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import io.reactivex.Single

import kotlin.reflect.KClass

import ru.zaltelin.cds.entities.SettingsEntity

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class SettingsDao_Impl(
  __db: RoomDatabase,
) : SettingsDao {
  private val __db: RoomDatabase

  /**
   * Shared by insert and update, so the two methods run the same SQL.
   */
  private val __insertAdapterOfSettingsEntity: EntityInsertAdapter<SettingsEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSettingsEntity = object : EntityInsertAdapter<SettingsEntity>() {
      // On a key conflict, the old row is deleted and this one is inserted in its place. The
      // column order here sets bind positions 1 to 10 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `settings` (`id`,`showArchive`,`push`,`email`,`notification_all`,`notification_important`,`hide_tabs_titles`,`last_sync_date`,`disable_pushes`,`photo_recognition`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SettingsEntity) {
        statement.bindLong(1, entity.id.toLong())
        // The flag fields are Ints bound as integers. The code sets no range on them, so any Int
        // value is stored as given.
        statement.bindLong(2, entity.showArchive.toLong())
        statement.bindLong(3, entity.push.toLong())
        statement.bindLong(4, entity.email.toLong())
        statement.bindLong(5, entity.notificationAll.toLong())
        statement.bindLong(6, entity.notificationImportant.toLong())
        statement.bindLong(7, entity.hideTabsTitles.toLong())
        // last_sync_date is the only nullable column; a null field binds SQL NULL.
        val _tmpLastSyncDate: String? = entity.lastSyncDate
        if (_tmpLastSyncDate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastSyncDate)
        }
        statement.bindLong(9, entity.disablePushes.toLong())
        statement.bindLong(10, entity.photoRecognition.toLong())
      }
    }
  }

  public override fun insert(settingsEntity: SettingsEntity): Single<Long> {
    // The Long emitted is the row id of the written row.
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfSettingsEntity.insertAndReturnId(_connection, settingsEntity)
    }
  }

  // Goes through the INSERT OR REPLACE adapter, so an existing row is overwritten.
  public override fun update(settingsEntity: SettingsEntity): Single<Long> {
    // Emits a row id, as insert does, not a count of changed rows as UserDao.update's Single<Int>
    // suggests.
    return RxRoom.createSingle(__db, false, true) { _connection ->
      __insertAdapterOfSettingsEntity.insertAndReturnId(_connection, settingsEntity)
    }
  }

  public override fun `get`(): Single<SettingsEntity> {
    return RxRoom.createSingle(__db, true, false) { _connection ->
      val _sql: String = "SELECT * FROM settings WHERE id = 1"
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShowArchive: Int = getColumnIndexOrThrow(_stmt, "showArchive")
        val _columnIndexOfPush: Int = getColumnIndexOrThrow(_stmt, "push")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfNotificationAll: Int = getColumnIndexOrThrow(_stmt, "notification_all")
        val _columnIndexOfNotificationImportant: Int = getColumnIndexOrThrow(_stmt, "notification_important")
        val _columnIndexOfHideTabsTitles: Int = getColumnIndexOrThrow(_stmt, "hide_tabs_titles")
        val _columnIndexOfLastSyncDate: Int = getColumnIndexOrThrow(_stmt, "last_sync_date")
        val _columnIndexOfDisablePushes: Int = getColumnIndexOrThrow(_stmt, "disable_pushes")
        val _columnIndexOfPhotoRecognition: Int = getColumnIndexOrThrow(_stmt, "photo_recognition")
        val _result: SettingsEntity?
        if (_stmt.step()) {
          val _tmp_id: Int
          _tmp_id = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmp_showArchive: Int
          _tmp_showArchive = _stmt.getLong(_columnIndexOfShowArchive).toInt()
          val _tmp_push: Int
          _tmp_push = _stmt.getLong(_columnIndexOfPush).toInt()
          val _tmp_email: Int
          _tmp_email = _stmt.getLong(_columnIndexOfEmail).toInt()
          val _tmp_notificationAll: Int
          _tmp_notificationAll = _stmt.getLong(_columnIndexOfNotificationAll).toInt()
          val _tmp_notificationImportant: Int
          _tmp_notificationImportant = _stmt.getLong(_columnIndexOfNotificationImportant).toInt()
          val _tmp_hideTabsTitles: Int
          _tmp_hideTabsTitles = _stmt.getLong(_columnIndexOfHideTabsTitles).toInt()
          val _tmp_lastSyncDate: String?
          if (_stmt.isNull(_columnIndexOfLastSyncDate)) {
            _tmp_lastSyncDate = null
          } else {
            _tmp_lastSyncDate = _stmt.getText(_columnIndexOfLastSyncDate)
          }
          val _tmp_disablePushes: Int
          _tmp_disablePushes = _stmt.getLong(_columnIndexOfDisablePushes).toInt()
          val _tmp_photoRecognition: Int
          _tmp_photoRecognition = _stmt.getLong(_columnIndexOfPhotoRecognition).toInt()
          // Values are passed by position, so reordering the entity's constructor parameters would
          // silently swap settings.
          _result = SettingsEntity(_tmp_id,_tmp_showArchive,_tmp_push,_tmp_email,_tmp_notificationAll,_tmp_notificationImportant,_tmp_hideTabsTitles,_tmp_lastSyncDate,_tmp_disablePushes,_tmp_photoRecognition)
        } else {
          // With no row the result is null. A Single cannot emit null, so subscribers get an error
          // instead of a value.
          _result = null
        }
        _result
      }
    }
  }

  public companion object {
    /**
     * Empty because all settings columns are Ints or a String.
     */
    public fun getRequiredConverters(): List<KClass<out Any>> = emptyList()
  }
}
