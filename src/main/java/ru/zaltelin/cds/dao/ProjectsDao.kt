/*
 * Declares the project reads and writes an implementation must supply, each wrapped in an RxJava
 * type. Single is used for one-shot results, Completable for deleteLegacyProjects, and Flowable
 * for observeProject, which can emit more than once. Several reads come in pairs: one over all
 * projects and one narrowed by an organization id given as a String.
 */
package ru.zaltelin.cds.dao

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import ru.zaltelin.cds.entities.ProjectEntity

public interface ProjectsDao {
  public fun insert(projectEntity: ProjectEntity): Single<Long>

  public fun insertMany(projectEntities: List<ProjectEntity>): Single<List<Long>>

  /**
   * deleted_at may be null here, while updateDelete requires a non-null value.
   */
  public fun update(
    projectId: Int,
    title: String,
    date_start: String,
    date_deadline: String,
    address: String,
    deleted_at: String?,
  ): Single<Int>

  public fun updateDelete(projectId: Int, deleted_at: String): Single<Int>

  public fun getAll(): Single<List<ProjectEntity>>

  public fun getAllActive(): Single<List<ProjectEntity>>

  public fun getAllByOrganizationId(organizationId: String): Single<List<ProjectEntity>>

  public fun getAllActiveByOrganizationId(organizationId: String): Single<List<ProjectEntity>>

  public fun get(projectId: Int): Single<ProjectEntity>

  public fun getProject(projectId: Int, organizationId: String): Single<ProjectEntity>

  public fun findByRootStructureId(structureId: Int): Single<ProjectEntity>

  public fun deleteByOrganizationId(organizationId: String): Single<Int>

  public fun delete(projectId: Int): Single<Int>

  public fun getProjectsIds(): Single<List<Int>>

  public fun deleteLegacyProjects(): Completable

  public fun observeProject(projectId: Int): Flowable<ProjectEntity>
}
