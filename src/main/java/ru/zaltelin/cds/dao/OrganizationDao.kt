/*
 * Declares Room access to the organizations table: a replacing bulk insert, a read of every row in
 * ascending id order, and a delete that keeps only the given ids.
 */
package ru.zaltelin.cds.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single
import ru.zaltelin.cds.entities.OrganizationEntity

@Dao
interface OrganizationDao {

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    fun insertMany(organizationEntities: List<OrganizationEntity>): Single<List<Long>>

    @Query("SELECT * FROM organizations ORDER BY id ASC")
    fun getAll(): Single<List<OrganizationEntity>>

    @Query("DELETE FROM organizations WHERE id NOT IN (:ids)")
    fun deleteByIdsNotIn(ids: List<Int>)
}
