/*
 * Room DAO for the axapta table, returned as RxJava Singles. A bulk insert overwrites rows whose
 * key already exists, and a lookup returns every row for one structure_id.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.AxaptaEntity

@Dao
interface AxaptaDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(entities: List<AxaptaEntity>): Single<LongArray>

    @Query("SELECT * FROM axapta WHERE structure_id = :structureId")
    fun get(structureId: Int): Single<List<AxaptaEntity>>
}
