/*
 * Declares Room access to the permission rows of one project: a replacing bulk insert, a one-shot
 * read by project id and a Flowable that re-emits the same query.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Single
import ru.zaltelin.cds.entities.PermissionEntity

@Dao
interface PermissionDao {

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insertMany(permissionEntities: List<PermissionEntity>): Single<List<Long>>

    /**
     * Emits the current list once, and an unknown project id yields an empty list.
     */
    @Query("SELECT * FROM permission WHERE project_id = :projectId")
    fun get(projectId: Int): Single<List<PermissionEntity>>

    // Observe permissions for reactive updates
    @Query("SELECT * FROM permission WHERE project_id = :projectId")
    fun observePermissions(projectId: Int): Flowable<List<PermissionEntity>>

}
