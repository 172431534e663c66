package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single
import ru.zaltelin.cds.entities.LayersEntity

@Dao
interface LayersDao {
    /**
     * With the default conflict strategy, one clashing item fails the call instead of being
     * replaced.
     */
    @Insert
    fun insertMany(layersEntity:List<LayersEntity>): Single<List<Long>>

    @Query("SELECT *" +
            " FROM layers" +
            " WHERE document_id = :documentId")
    fun getByDocId(documentId: Int) : Single<List<LayersEntity>>

    /**
     * Rows are matched by primary key. The count is how many rows actually changed.
     */
    @Update
    fun updateItems(layersEntities: List<LayersEntity>): Single<Int>
}
