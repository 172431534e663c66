/*
 * Serves the project list and shared reference data (dictionary, work types, NTD) from the server
 * or the local database. Its main logic is a per-organization access cache. Each server answer to
 * getProjectsWithCache is written to a cache row, and both that method and getProjectsLocal check
 * the row, plus NetworkMonitor's connection state, before going further. isCacheValid measures
 * each row's age from lastChecked: a denied answer is trusted for 24 hours and a granted one for
 * 12.
 */
package ru.zaltelin.cds.repositories;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.sentry.android.core.SentryLogcatAdapter;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.core.network.NetworkMonitor;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.DictionaryEntity;
import ru.zaltelin.cds.entities.NtdEntity;
import ru.zaltelin.cds.entities.OrganizationAccessCacheEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.task.WorkTypeEntity;

public class ProjectsRepository extends BaseRepository {
    /**
     * Taken from the Koin container when the object is built, so NetworkMonitor must be registered
     * before any ProjectsRepository is created.
     */
    private final NetworkMonitor networkMonitor = KoinJavaComponent.get(NetworkMonitor.class);

    public ProjectsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultArray> getProjectsApi() {
        return apiService.getProjects();
    }

    /**
     * With a non-empty organizationId the query is limited to that organization, and showArchive
     * chooses between all rows and only active ones. A null or empty organizationId queries every
     * project.
     */
    public Single<List<ProjectEntity>> getProjectsLocal(boolean showArchive, String organizationId) {
        Single<List<ProjectEntity>> projectsSingle;
        
        if (organizationId != null && !organizationId.isEmpty()) {
            projectsSingle = showArchive
                    ? db.projectsDao().getAllByOrganizationId(organizationId)
                    : db.projectsDao().getAllActiveByOrganizationId(organizationId);
        } else {
            projectsSingle = showArchive
                    ? db.projectsDao().getAll()
                    : db.projectsDao().getAllActive();
        }
        
        // A non-empty result is passed through unchanged, and every other path yields an empty
        // list. The cache check is a blocking DAO call that runs on whatever thread delivered the
        // list.
        return projectsSingle.flatMap(projects -> {
            if (!projects.isEmpty()) {
                return Single.just(projects);
            }
            
            if (organizationId != null && !organizationId.isEmpty()) {
                OrganizationAccessCacheEntity cache = 
                        db.organizationAccessCacheDao().getByOrganizationId(organizationId);
                
                if (cache != null && !cache.hasAccess && isCacheValid(cache)) {
                    return Single.just(new ArrayList<>());
                }
            }
            
            if (!networkMonitor.isConnectedSync()) {
                return Single.just(new ArrayList<>());
            }
            
            return Single.just(projects);
        });
    }
    
    /**
     * ttlHours is converted to milliseconds in long arithmetic (60L) so large values do not
     * overflow int. Example: ttlHours 24 gives 86,400,000 ms, so a row checked 10 hours ago is
     * valid and one checked 25 hours ago is not.
     */
    private boolean isCacheValid(OrganizationAccessCacheEntity cache) {
        if (cache == null) return false;
        
        long now = System.currentTimeMillis();
        long ttlMillis = cache.ttlHours * 60L * 60 * 1000;
        
        return (now - cache.lastChecked) < ttlMillis;
    }

    /**
     * defer moves the connectivity test and the cache lookup to subscription time, so each
     * subscriber sees the current state. Offline, a still-valid denied cache row becomes an error
     * result carrying its stored code, and any other offline case becomes an error with an empty
     * code. No request is sent while offline.
     */
    public Single<ApiResultArray> getProjectsWithCache(String organizationId) {
        return Single.defer(() -> {
            if (!networkMonitor.isConnectedSync()) {
                if (organizationId != null && !organizationId.isEmpty()) {
                    OrganizationAccessCacheEntity cache = 
                            db.organizationAccessCacheDao().getByOrganizationId(organizationId);
                    
                    if (cache != null && !cache.hasAccess && isCacheValid(cache)) {
                        ApiResultArray cachedError = ApiResultArray.fromError(cache.errorCode);
                        return Single.just(cachedError);
                    }
                }
                return Single.just(ApiResultArray.fromError(""));
            }
            
            return apiService.getProjects()
                    .doOnSuccess(result -> {
                        String error = null;
                        if (!result.isSuccess() && result.getErrors() != null && result.getErrors().length > 0) {
                            error = result.getErrors()[0];
                        }
                        cacheAccessAsync(organizationId, result.isSuccess(), error);
                    });
        });
    }
    
    /**
     * Skips null or empty organization ids. The row is replaced wholesale, with a 12-hour lifetime
     * after success and 24 hours after failure. The write runs on io without blocking the caller;
     * success is only logged at debug level and failure is reported through SentryLogcatAdapter.
     */
    private void cacheAccessAsync(String organizationId, boolean hasAccess, String errorCode) {
        if (organizationId == null || organizationId.isEmpty()) {
            return;
        }
        
        OrganizationAccessCacheEntity cache = new OrganizationAccessCacheEntity();
        cache.organizationId = organizationId;
        cache.hasAccess = hasAccess;
        cache.lastChecked = System.currentTimeMillis();
        cache.ttlHours = hasAccess ? 12 : 24;
        cache.errorCode = errorCode;
        
        db.organizationAccessCacheDao().insertOrReplace(cache)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> Log.d("ProjectsRepository", "Cache saved"),
                        error -> SentryLogcatAdapter.e("ProjectsRepository", "Failed to save cache", error)
                );
    }

    public Single<List<Long>> saveProjects(List<ProjectEntity> items) {
        return db.projectsDao().insertMany(items);
    }

    public Single<ApiResultObject> getDictionaryApi() {
        Log.d("qwwe","get dictionary API");
        return apiService.getDictionaryDetail();
    }

    public Single<List<DictionaryEntity>> getDictionaryLocal() {
        return this.db.dictionaryDao().get();
    }

    public Single<List<DictionaryEntity>> getDictionaryDeleted() {
        return this.db.dictionaryDao().getDeleted();
    }

    public Single<List<DictionaryEntity>> getDictionaryNotDeleted() {
        return this.db.dictionaryDao().getNotDeleted();
    }

    public Single<List<DictionaryEntity>> getDictionaryLocalByIds(List<Integer> items) {
        return this.db.dictionaryDao().getByIds(items);
    }

    public Single<List<Long>> saveDictionary(List<DictionaryEntity> items) {
        return db.dictionaryDao().insert(items);
    }

    public Single<List<Long>> saveWorkType(List<WorkTypeEntity> items) {
        return db.workTypeDao().insert(items);
    }

    public Single<ApiResultObject> getNtdApi() {
        return apiService.getNtdDetail();
    }

    public Single<NtdEntity> getNtdLocal() {
        return db.ntdDao().get();
    }

    public Single<Long> saveNtd(NtdEntity item) {
        return db.ntdDao().insert(item);
    }

    public Single<Integer> update(NtdEntity item) {
        return db.ntdDao().update(item);
    }

    public Single<Integer> deleteByOrganizationId(String organizationId) {
        return db.projectsDao().deleteByOrganizationId(organizationId);
    }

    public Completable deleteLegacyProjects() {
        return db.projectsDao().deleteLegacyProjects();
    }
}
