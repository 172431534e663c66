/*
 * Declares the work type queries: list the entries under a parent id, and insert many at once.
 */
package ru.zaltelin.cds.dao

import io.reactivex.Single

import ru.zaltelin.cds.entities.task.WorkTypeEntity

public interface WorkTypeDao {
  public fun `get`(parentId: Int): Single<List<WorkTypeEntity>>

  public fun insert(workTypeEntities: List<WorkTypeEntity>): Single<List<Long>>
}
