/*
 * Declares Room access to the project_document table: a replacing bulk insert that returns row
 * ids, and a read of the documents matching both a project id and a structure id.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.ProjectDocumentEntity

@Dao
interface ProjectDocumentDao {

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insertMany(projectDocumentEntity: List<ProjectDocumentEntity>): Single<List<Long>>

    @Query("SELECT * FROM project_document WHERE project_id = :projectId AND structure_id = :structureId")
    fun get(projectId: Int, structureId: Int): Single<List<ProjectDocumentEntity>>

}
