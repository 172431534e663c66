/*
 * Declares Room access to the dictionary table, with table and column names taken from
 * DictionaryTable constants so the queries follow those names. It offers a full clear, replacing
 * inserts for one entity or a list, and reads split by the is-deleted flag or filtered by id.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Single

import ru.zaltelin.cds.entities.DictionaryEntity

@Dao
interface DictionaryDao {

    @Query("DELETE FROM ${DictionaryTable.TABLE_NAME}")
    fun clearTable()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(dictionaryEntity: List<DictionaryEntity>): Single<List<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(dictionaryEntity: DictionaryEntity): Single<Long>

    /**
     * Under SQL comparison a NULL flag makes both != 1 and = 1 unknown, so such rows appear in
     * neither getNotDeleted nor getDeleted, only in get.
     */
    @Query("SELECT * FROM ${DictionaryTable.TABLE_NAME} WHERE ${DictionaryTable.COLUMN_IS_DELETED} != 1")
    fun getNotDeleted(): Single<List<DictionaryEntity>>

    @Query("SELECT * FROM ${DictionaryTable.TABLE_NAME} WHERE ${DictionaryTable.COLUMN_IS_DELETED} = 1")
    fun getDeleted(): Single<List<DictionaryEntity>>

    @Query("SELECT * FROM ${DictionaryTable.TABLE_NAME} WHERE ${DictionaryTable.COLUMN_ID} IN (:dictionaryIds)")
    fun getByIds(dictionaryIds: List<Int>): Single<List<DictionaryEntity>>

    @Query("SELECT * FROM ${DictionaryTable.TABLE_NAME}")
    fun get(): Single<List<DictionaryEntity>>
}
