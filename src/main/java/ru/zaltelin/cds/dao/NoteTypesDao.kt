/*
 * Declares the Rx-returning operations on notes_types that NoteTypesDao_Impl carries out.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single
import ru.zaltelin.cds.entities.NoteTypeEntity

@Dao
interface NoteTypesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(noteTypeEntities: List<NoteTypeEntity>): Single<List<Long>>

    /**
     * ABORT makes a conflicting update fail the Single instead of replacing rows.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    fun updateMany(noteTypeEntities: List<NoteTypeEntity>): Single<Int>

    /**
     * The id argument is matched against document_id, not the row id.
     */
    @Query("SELECT * FROM notes_types WHERE document_id = :id")
    fun getAll(id: Int): Single<List<NoteTypeEntity>>
}
