/*
 * Declares Room access to the counterparty table, with a replacing bulk insert, reads sorted by
 * title and a delete of all rows whose id is outside a given list.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Single

import ru.zaltelin.cds.entities.CounterpartyEntity

@Dao
interface CounterpartyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(counterpartyEntities: List<CounterpartyEntity>): Single<List<Long>>

    @Query("SELECT * FROM counterparty ORDER BY title ASC")
    fun getAll(): Single<List<CounterpartyEntity>>

    /**
     * The title sits between % wildcards, so any substring matches, and % or _ inside it also act
     * as wildcards.
     */
    @Query("SELECT * FROM counterparty WHERE title LIKE '%' || :title || '%' ORDER BY title ASC")
    fun getByTitle(title: String): Single<List<CounterpartyEntity>>

    @Query("DELETE FROM counterparty WHERE id NOT IN (:ids)")
    fun deleteByIdsNotIn(ids: List<Int>)
}
