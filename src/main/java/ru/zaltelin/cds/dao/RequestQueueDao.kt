/*
 * Declares the request queue DAO. Every method returns a Single except delete2, which returns its
 * Int directly instead of through a Single. Lookups go by uuid, by uuid plus upload id fragment,
 * or by the data string.
 */
package ru.zaltelin.cds.dao

import io.reactivex.Single

import ru.zaltelin.cds.entities.RequestQueueEntity

public interface RequestQueueDao {
  public fun insert(requestQueueEntity: RequestQueueEntity): Single<Long>

  public fun delete(requestQueueEntity: RequestQueueEntity): Single<Int>

  public fun delete2(requestQueueEntity: RequestQueueEntity): Int

  public fun findNoteByUuid(uuid: String): Single<RequestQueueEntity>

  public fun findAddNoteFileByUploadIdFragment(uuid: String, uploadIdFragment: String): Single<RequestQueueEntity>

  public fun getAll(): Single<List<RequestQueueEntity>>

  public fun countAddNoteFilesByUuid(uuid: String): Single<Int>

  public fun findByData(data: String): Single<RequestQueueEntity>

  public fun findByUuid(uuid: String): Single<RequestQueueEntity>

  public fun update(requestQueueEntity: RequestQueueEntity): Single<Int>
}
