/*
 * Provides data for a single project by pairing server calls through apiService with database
 * access through db, both set up in BaseRepository. Most methods return the raw Single or Flowable
 * untouched, so the caller picks schedulers and subscribes. getAxaptaPlanning is the exception: it
 * subscribes itself, stores a successful response locally, and reports through an ApiCallBack on
 * the Android main thread. observeProject and getProject join the project row, its permissions and
 * a structure read from ProjectStructureRepository into one ProjectWithStructure.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.AxaptaEntity;
import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.ProjectWithStructure;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;

public class ProjectRepository extends BaseRepository {
    public ProjectRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultArray> getProjectPermissionsApi(int projectId) {
        return apiService.getPermissions(projectId);
    }

    /**
     * Fetches on the io scheduler, and in the map step stores a successful payload before the
     * result is passed on. Delivery is on the main thread. A successful result goes to onSuccess,
     * an unsuccessful one to onServerError with its error, and any thrown error to onException.
     * Dispose the returned Disposable to stop the callback.
     */
    public Disposable getAxaptaPlanning(int projectId, ApiCallBack<List<AxaptaEntity>> callback){
        return apiService.getAxaptaPlanning(projectId)
                .subscribeOn(Schedulers.io())
                .map(item -> {
                    if (item.isSuccess()) {
                        WeakReference<List<AxaptaEntity>> ref = new WeakReference<>(item.getData());
                        saveAxaptaPlanning(ref.get());
                        ref.clear();
                    }
                    return item;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (item.isSuccess())
                        callback.onSuccess(item.getData());
                    else
                        callback.onServerError(item.getError());
                }, callback::onException);
    }

    /**
     * Starts the insert and returns without waiting for it to finish.
     */
    private void saveAxaptaPlanning(List<AxaptaEntity> items) {
        db.axaptaDao().insertMany(items).subscribe();
    }

    /**
     * Reads the locally stored rows for the structure id on io and delivers them on the main
     * thread. No network call is made.
     */
    public Disposable loadWorkTypeInAxaptaDictionary(int structureId, ApiCallBack<List<AxaptaEntity>> callback) {
        return db.axaptaDao().get(structureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onException);
    }

    public Single<List<PermissionEntity>> getProjectPermissionsLocal(int projectId) {
        return db.permissionDao().get(projectId);
    }

    public Single<List<Long>> savePermissionsLocal(List<PermissionEntity> items) {
        return db.permissionDao().insertMany(items);
    }

    public Single<ApiResultObject> getProjectDetailsApi(int projectId) {
        return apiService.getProjectDetail(projectId);
    }

    public Single<ApiResultObject> getProjectUpdateDetailsApi(int projectId, long lastSyncTimeStamp) {
        return apiService.getProjectUpdateDetailsApi(projectId, lastSyncTimeStamp);
    }

    public Single<ProjectEntity> getProjectDetailsLocal(int projectId) {
        return db.projectsDao().get(projectId);
    }

    public Single<Long> saveProjectLocal(ProjectEntity projectEntity) {
        return db.projectsDao().insert(projectEntity);
    }

    /**
     * Writes only title, start date, deadline, address and deleted_at for the row with this id, so
     * other columns keep their stored values. Emits the count reported by the DAO.
     */
    public Single<Integer> update(ProjectEntity projectEntity) {
        return this.db.projectsDao().update(
                projectEntity.id,
                projectEntity.title,
                projectEntity.date_start,
                projectEntity.date_deadline,
                projectEntity.address,
                projectEntity.deleted_at
        );
    }

    /**
     * Changes only deleted_at of the row with this id.
     */
    public Single<Integer> updateDelete(ProjectEntity projectEntity) {
        return db.projectsDao().updateDelete(projectEntity.id, projectEntity.deleted_at);
    }

    public Single<Integer> delete(final int id){
        return db.projectsDao().delete(id);
    }

    public Single<ProjectEntity> findByRootStructureId(int id){
        return db.projectsDao().findByRootStructureId(id);
    }

    public Single<List<Integer>> getProjectsIds(){
        return db.projectsDao().getProjectsIds();
    }

    /**
     * combineLatest first emits once both the project and its permissions have emitted, then again
     * whenever either one changes. The structure is read inside the combiner on each emission, so
     * a change to the structure alone does not produce a new value.
     */
    public Flowable<ProjectWithStructure> observeProject(int projectId) {
        ProjectStructureRepository projectStructureRepository = new ProjectStructureRepository();
        return Flowable.combineLatest(
                db.projectsDao().observeProject(projectId),
                db.permissionDao().observePermissions(projectId),
                (projectEntity, permissions) -> {
                    Structure structure = projectStructureRepository.getStructureSafe(projectId);
                    return new ProjectWithStructure(projectEntity, structure, permissions);
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * One-shot counterpart of observeProject. zipWith waits for the project, matched on both id
     * and organizationId, and for its permission list, and fails if either lookup fails.
     */
    public Single<ProjectWithStructure> getProject(int projectId, String organizationId) {
        ProjectStructureRepository projectStructureRepository = new ProjectStructureRepository();
        return db.projectsDao().getProject(projectId, organizationId)
                .zipWith(
                        db.permissionDao().get(projectId),
                        (projectEntity, permissions) -> {
                            Structure structure = projectStructureRepository.getStructureSafe(projectId);
                            return new ProjectWithStructure(projectEntity, structure, permissions);
                        }
                ).subscribeOn(Schedulers.io());
    }
}
