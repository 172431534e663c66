/*
 * Declares the single-entity operations on the ntd table that NtdDao_Impl carries out.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single
import ru.zaltelin.cds.entities.NtdEntity

@Dao
interface NtdDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ntdEntity: NtdEntity): Single<Long>

    @Update(onConflict = OnConflictStrategy.ABORT)
    fun update(ntdEntity: NtdEntity): Single<Int>

    /**
     * Reads one row; an empty table fails the Single instead of emitting.
     */
    @Query("SELECT * FROM ntd LIMIT 1")
    fun get(): Single<NtdEntity>
}
