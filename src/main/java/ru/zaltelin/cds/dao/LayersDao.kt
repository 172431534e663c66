/*
 * Declares Room access to the layers table: a bulk insert that replaces clashing rows, an update
 * of stored rows, and a lookup by document.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single
import ru.zaltelin.cds.entities.LayersEntity

@Dao
interface LayersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(layersEntity: List<LayersEntity>): Single<List<Long>>

    /**
     * Yields the count of rows updated. Entities with no stored row are skipped, not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItems(layersEntities: List<LayersEntity>): Single<Int>

    @Query("SELECT * FROM layers WHERE document_id = :documentId")
    fun getByDocId(documentId: Int): Single<List<LayersEntity>>
}
