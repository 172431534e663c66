/*
 * Loads a project, its document structure tree and the user's permissions, caches them in Realm
 * and hands them to the view, choosing between the local cache, a full download and an incremental
 * update. Local reads fall through to the API whenever the project, its structure or its
 * permissions are missing, and the view is drawn only after permissions are saved. Network calls
 * run on Schedulers.io and are zipped with favorites and permissions, while JSON parsing,
 * structure merging and bulk Realm writes run on one shared single-thread executor before results
 * return to the main thread. Per-project update times kept in SharedPreferences decide whether a
 * full project or only its changes are requested. An incremental update is merged into the stored
 * tree by id, and a missing local tree clears that time and forces a full reload.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.contracts.ProjectContractInterface;
import ru.zaltelin.cds.db.DateDeserializer;
import ru.zaltelin.cds.entities.AxaptaEntity;
import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.favorite.FavoritesEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.factories.FavoritesFactory;
import ru.zaltelin.cds.factories.PermissionFactory;
import ru.zaltelin.cds.factories.ProjectFactory;
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.BaseRepository;
import ru.zaltelin.cds.repositories.FavoriteRepository;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.ProjectStructureService;

/**
 * State is per project: projectId and organizationId come from the constructor, and projectEntity
 * holds the last project parsed or read, which every draw call passes to the view.
 */
public class ProjectPresenter extends BasePresenter
        implements ProjectContractInterface.Presenter {

    //region Поля
    private static final String TAG = "qwwe";
    /**
     * Key under which updatesMap is stored as JSON in prefs.
     */
    private static final String PREF_UPDATES_MAP = "updatesMap";

    /**
     * Plain Gson used only to write and read updatesMap.
     */
    private static final Gson GSON = new Gson();

    /**
     * Gson for the structure tree; the registered DateDeserializer handles every Date field met in
     * the structure JSON.
     */
    private static final Gson STRUCTURE_GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .create();

    /**
     * Full generic type so Gson rebuilds a HashMap with Integer keys from the string keys of the
     * JSON object, e.g. {"42":"12345"} reads back as 42 → "12345".
     */
    private static final Type UPDATES_MAP_TYPE = new TypeToken<HashMap<Integer, String>>() {
    }.getType();

    /**
     * Static, so every presenter instance shares this one worker thread; parsing, merging and the
     * Realm writes of saveProject, applyUpdate and resetProjectData run one at a time in
     * submission order.
     */
    private static final ExecutorService HEAVY_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Scheduler view of the same executor, so Rx stages observed on it queue behind tasks passed
     * to execute().
     */
    private static final Scheduler HEAVY_SCHEDULER = Schedulers.from(HEAVY_EXECUTOR);

    /**
     * Lets code running on the executor thread reach the view on the main looper, as the failure
     * path of saveProject does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProjectRepository projectRepository;
    private final ProjectStructureService projectStructureService;
    private final ProjectStructureRepository projectStructureRepository;
    private final FavoriteRepository favoriteRepository;
    private final ProjectContractInterface.View view;
    private final SharedPreferences prefs;
    private int projectId;
    private String organizationId;
    /**
     * Volatile because saveProject and applyUpdate assign it on the executor thread while the main
     * thread reads it for drawing.
     */
    private volatile ProjectEntity projectEntity;
    /**
     * Project id to the last successful load time in Unix seconds, as a string; an empty string
     * marks a cleared entry, which hasUpdate treats like an absent one. loadProject,
     * clearLastUpdate and updateLoadedProjects reload it from prefs before using it.
     */
    private HashMap<Integer, String> updatesMap = new HashMap<>();
    private final boolean needPermissions = true;
    //endregion

    //region Конструктор
    public ProjectPresenter(Context context, ProjectContractInterface.View view, int projectId, String organizationId) {
        super(context);

        this.view = view;
        this.projectRepository = new ProjectRepository(apiService, db);
        this.projectId = projectId;
        this.organizationId = organizationId;
        this.projectStructureService = new ProjectStructureService();
        this.projectStructureRepository = new ProjectStructureRepository();
        this.favoriteRepository = new FavoriteRepository(apiService, db);
        // The updates map lives in this private preferences file under PREF_UPDATES_MAP.
        this.prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
    }
    //endregion

    //region Переопределенные методы (ProjectContractInterface.Presenter)
    @Override
    public void getProjectPermissionsApi() {
        // Public entry uses this presenter's projectId; the private overload also serves other ids
        // passed through deliverPermissions.
        getProjectPermissionsApi(projectId);
    }

    private void getProjectPermissionsApi(final int pid) {
        Log.d(TAG, "Получаем список прав из бэкенда");

        compositeDisposable.add(
                projectRepository.getProjectPermissionsApi(pid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    // An unsuccessful response sends the server errors to the view
                                    // and caches nothing.
                                    if (response.isSuccess()) {
                                        // pid is passed on so the saved permissions and the
                                        // structure drawn belong to the requested project.
                                        savePermissions(response.getData(), pid);
                                    } else {
                                        view.onFailed(response.getErrors());
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    view.onFailed(throwable.getMessage());
                                }
                        )
        );
    }

    @Override
    public void getProjectPermissionsLocal() {
        Log.d(TAG, "getProjectPermissionsLocal");

        compositeDisposable.add(
                projectRepository.getProjectPermissionsLocal(projectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                permissions -> {
                                    // An empty cached list is treated as not cached, so
                                    // permissions are fetched from the API instead.
                                    if (!permissions.isEmpty()) {
                                        // The structure is read through the service here, while
                                        // savePermissions reads it through
                                        // projectStructureRepository.
                                        Structure structure = projectStructureService.getStructure(projectId);
                                        // Не рисуем View с null structure — запрашиваем проект заново.
                                        if (structure != null) {
                                            // Draws with whatever projectEntity holds;
                                            // getProjectDetailsLocal assigns it before calling
                                            // this method.
                                            view.draw(projectEntity, structure, permissions);
                                        } else {
                                            // A full reload rewrites the cached project and tree
                                            // and, with cntIds 0, fetches the permissions too.
                                            getProjectDetailsApi();
                                        }
                                    } else {
                                        getProjectPermissionsApi();
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    // Если кэш прав повреждён — идём в API, а не молча теряем ошибку.
                                    getProjectPermissionsApi();
                                }
                        )
        );
    }

    @Override
    public void savePermissions(JsonArray jsonArray, int projectId) {
        try {
            // Parsing runs synchronously on the caller's thread, so a malformed array is caught
            // below and reported without starting the save.
            List<PermissionEntity> permissions = PermissionFactory.createFromJson(jsonArray, projectId);
            compositeDisposable.add(
                    projectRepository.savePermissionsLocal(permissions)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    ignored -> {
                                        // Обновляем Realm, чтобы увидеть данные, записанные в другом потоке.
                                        refreshRealm();
                                        // Uses the parameter projectId, which shadows the field,
                                        // so the drawn structure matches the permissions just
                                        // saved.
                                        Structure structureResult = projectStructureRepository.getStructure(projectId);
                                        view.draw(projectEntity, structureResult, permissions);
                                    },
                                    throwable -> {
                                        CrashlyticsHelper.log(throwable);
                                        view.onFailed(throwable.getMessage());
                                    }
                            )
            );
        } catch (Exception e) {
            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
        }
    }

    @Override
    public void getProjectDetailsApi() {
        // cntIds 0 means permissions are fetched along with the project and delivered once it is
        // saved.
        getProjectDetailsApi(0);
    }

    @Override
    public void getProjectDetailsApi(int cntIds) {
        // showMessage is true, so server errors from this load reach the view.
        loadProject(projectId, cntIds, true);
    }

    @Override
    public void getProjectDetailsLocal() {
        Log.d(TAG, "getProjectDetailsLocal");

        compositeDisposable.add(
                projectRepository.getProjectDetailsLocal(projectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                projectEntity -> {
                                    // Без дерева документов нечего отрисовывать —
                                    if (projectStructureRepository.read(projectId) != null) {
                                        // The project is stored only once its structure row is
                                        // known to exist; cached permissions are read next and
                                        // they draw the view.
                                        this.projectEntity = projectEntity;
                                        getProjectPermissionsLocal();
                                    } else {
                                        // A missing structure row sends the whole load to the API,
                                        // which replaces the cached project and tree.
                                        getProjectDetailsApi();
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    // Любая ошибка чтения из Realm — идём в API, иначе без данных.
                                    getProjectDetailsApi();
                                }
                        )
        );
    }

    /**
     * Загружает детали, избранное и права параллельно через {@code Single.zip};
     * на UI приходит только единый результат. Права запрашиваются, если {@code cntIds == 0}.
     * Если для проекта уже есть время последнего обновления, запрашивается только обновление.
     */
    private void loadProject(final int pid, final int cntIds, final boolean showMessage) {
        // Reload from prefs so hasUpdate sees the stored times rather than a stale in-memory copy.
        loadUpdatesMap();

        // A stored time selects the incremental path; if the local tree turns out to be missing,
        // applyUpdate reports it and reloadFully comes back here with the time cleared.
        if (hasUpdate(pid)) {
            requestProjectUpdate(pid, cntIds, false, showMessage);
            return;
        }

        // Example: cntIds 0 gives true and permissions are fetched in parallel; cntIds 3 gives
        // false and PermissionsHolder.EMPTY is used without a request.
        final boolean loadPermissions = cntIds == 0;
        // The favorite and permission sources replace their errors with fallback values, so only a
        // details failure reaches the error handler; zip emits once all three have a value.
        compositeDisposable.add(
                Single.zip(
                        projectRepository.getProjectDetailsApi(pid).subscribeOn(Schedulers.io()),
                        loadFavoriteIds(),
                        loadPermissions(pid, loadPermissions),
                        Loaded::new
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                loaded -> {
                                    if (loaded.details.isSuccess()) {
                                        // The time is recorded as soon as the details succeed,
                                        // before saving; from now on loadProject takes the update
                                        // path for this pid.
                                        saveLastUpdate(pid);
                                        saveProject(pid, loaded.details.getData(), cntIds,
                                                loaded.favorites, loaded.permissions);
                                    } else if (showMessage) {
                                        view.onFailed(loaded.details.getErrors());
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    view.onFailed(throwable.getMessage());
                                }
                        )
        );
    }

    private void requestProjectUpdate(final int pid, final int cntIds,
                                      final boolean fromSettings, final boolean showMessage) {
        // Precondition: hasUpdate(pid) is true, otherwise get returns null or an empty string and
        // parseLong throws. The value is in seconds, e.g. "12345" passes 12345 to
        // getProjectUpdateDetailsApi.
        final long updateTime = Long.parseLong(updatesMap.get(pid));

        // Refreshes started by updateLoadedProjects always fetch permissions; otherwise cntIds 0
        // decides, as in loadProject.
        final boolean shouldLoadPermissions = fromSettings || cntIds == 0;

        compositeDisposable.add(
                Single.zip(
                        projectRepository.getProjectUpdateDetailsApi(pid, updateTime)
                                .subscribeOn(Schedulers.io()),
                        loadFavoriteIds(),
                        loadPermissions(pid, shouldLoadPermissions),
                        Loaded::new
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                loaded -> {
                                    if (loaded.details.isSuccess()) {
                                        // The recorded time advances on each successful update
                                        // response, before the merge is applied.
                                        saveLastUpdate(pid);
                                        updateProject(pid, loaded.details.getData(), cntIds,
                                                fromSettings, loaded.favorites, loaded.permissions);
                                    } else if (showMessage) {
                                        view.onFailed(loaded.details.getErrors());
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    view.onFailed(throwable.getMessage());
                                }
                        )
        );
    }

    /**
     * Для вызывающего кода, у которого нет готовых {@link FavoriteIds} и
     * {@link PermissionsHolder} — сначала загружает избранное.
     */
    public void updateProject(JsonObject json, int cntIds, boolean fromSettings) {
        // The ids may be FavoriteIds.UNAVAILABLE; the null holder means deliverPermissions, if
        // reached, issues its own permissions request.
        compositeDisposable.add(
                loadFavoriteIds().subscribe(
                        ids -> updateProject(projectId, json, cntIds, fromSettings, ids, null)
                )
        );
    }

    /**
     * Применяет обновление проекта в фоновом потоке, чтобы парсинг JSON и merge структуры
     * не блокировали UI. При ошибке проект перезагружается полностью.
     */
    private void updateProject(final int pid, final JsonObject json, final int cntIds,
                               final boolean fromSettings,
                               final FavoriteIds favoriteIds,
                               final PermissionsHolder permissionsHolder) {
        Log.d(TAG, "updateProject");

        // Reads the cached project on io, merges on the shared executor, then finishes on the main
        // thread; a failure at any stage, the merge included, leads to a full reload.
        compositeDisposable.add(
                projectRepository.getProjectDetailsLocal(pid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(HEAVY_SCHEDULER)
                        .map(localProject -> applyUpdate(pid, json, localProject, favoriteIds))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> onUpdateApplied(pid, cntIds, fromSettings, result,
                                        permissionsHolder),
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    // Any failure in reading, parsing or merging falls back to
                                    // downloading the project whole.
                                    reloadFully(pid, cntIds);
                                }
                        )
        );
    }

    /**
     * Выполняется в фоновом потоке. Если структуры нет в локальном Realm — возвращает
     * результат с {@code structureMissing}. Иначе мержит обновление в пределах одного
     * executeTransaction.
     */
    private UpdateResult applyUpdate(final int pid, final JsonObject json,
                                     final ProjectEntity currentProject,
                                     final FavoriteIds favoriteIds) {
        // Separate repository instance for this thread; its realm is closed in finally on every
        // return path.
        ProjectStructureRepository bgRepo = new ProjectStructureRepository();
        Structure newStructure = null;
        try (Realm bgRealm = Realm.getDefaultInstance()) {
            // Принудительный refresh, чтобы увидеть записи, сделанные в других потоках.
            bgRealm.refresh();
            // Both the ProjectStructure row and the tree itself must exist; otherwise the caller
            // reloads the whole project.
            if (bgRepo.read(pid) == null) {
                return UpdateResult.missing(currentProject);
            }
            Structure localStructure = bgRepo.getStructure(pid);
            if (localStructure == null) {
                return UpdateResult.missing(currentProject);
            }

            // The incoming tree is parsed into unmanaged objects and serves as the source for
            // mergeStructure.
            newStructure = STRUCTURE_GSON.fromJson(json.get("structure"), Structure.class);
            ProjectEntity newProject = ProjectFactory.createFromJson(json);
            // Project id, and below each note's projectId, are taken from the parsed project so
            // notes can later be found per project, as resetProjectData does.
            newStructure.setProjectId(newProject.id);
            if (newStructure.realmGet$notes() != null) {
                for (StructureNote n : newStructure.realmGet$notes()) {
                    n.realmSet$projectId(newProject.id);
                }
            }
            // Favorite flags are set on the incoming tree before merging; FavoriteIds.UNAVAILABLE
            // leaves them untouched.
            applyFavoriteStatusToDocuments(newStructure, favoriteIds);

            // Stored under the organization the local row already has.
            newProject.organizationId = currentProject.organizationId;
            // Only this presenter's own project becomes the one the view draws.
            if (pid == projectId) {
                projectEntity = newProject;
            }

            Structure target = localStructure;
            Structure incoming = newStructure;
            // Merge and, for an unmanaged local tree, its insert run in one transaction, so a
            // failure commits none of it.
            bgRealm.executeTransaction(r -> {
                mergeStructure(target, incoming);
                // A managed target is written by the merge itself; only a detached copy needs
                // insertOrUpdate.
                if (!RealmObject.isManaged(target)) {
                    r.insertOrUpdate(target);
                }
            });

            // An unmanaged tree is handed back for drawing; a managed one is returned as null
            // because Realm objects are confined to the thread of their Realm.
            return UpdateResult.ok(newProject,
                    RealmObject.isManaged(localStructure) ? null : localStructure);
        } finally {
            bgRepo.realm.close();
        }
    }

    /**
     * Выполняется в UI-потоке. Либо перезагружает полностью, либо отрисовывает View.
     */
    private void onUpdateApplied(final int pid, final int cntIds,
                                 final boolean fromSettings, final UpdateResult result,
                                 final PermissionsHolder permissionsHolder) {
        // A missing tree carries the stored project unchanged, and nothing is saved before the
        // full reload.
        if (result.structureMissing) {
            reloadFully(pid, cntIds);
            return;
        }

        // Saves the project built from the update JSON, not the previously stored one.
        compositeDisposable.add(
                projectRepository.saveProjectLocal(result.localProject)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                ignored -> {
                                    // Без запроса прав — только сообщаем о загрузке проекта.
                                    if (!fromSettings && cntIds != 0) {
                                        view.onProjectLoad(result.localProject);
                                    } else {
                                        // With fromSettings or cntIds 0, the preloaded permissions
                                        // are saved and the view drawn; an empty holder triggers a
                                        // separate request.
                                        deliverPermissions(pid, permissionsHolder);
                                    }
                                },
                                throwable -> {
                                    CrashlyticsHelper.log(throwable);
                                    view.onFailed(throwable.getMessage());
                                }
                        )
        );
    }

    private void reloadFully(final int pid, final int cntIds) {
        // Must come before loadProject: the empty time makes hasUpdate false, otherwise
        // loadProject would pick the update path again and could repeat the same failure.
        clearLastUpdate(pid);
        loadProject(pid, cntIds, true);
    }

    private Structure structureForDraw(final int pid, final UpdateResult result) {
        if (result.structure != null) {
            return result.structure;
        }
        // Применение обновления и чтение идут в разных потоках с разными Realm-инстансами.
        // Без refresh здесь можно не увидеть записанное фоновым Realm'ом.
        refreshRealm();
        return projectStructureRepository.getStructure(pid);
    }

    /**
     * Переносит обновление в существующую структуру: executors, rootDocumentId, notes,
     * поля и счётчики, дерево детей.
     */
    private void mergeStructure(final Structure target, final Structure source) {
        // Executor rows are deleted from Realm before the list is refilled so the old ones are not
        // left behind; for an unmanaged target this does nothing.
        deleteExecutors(target, false);
        if (target.realmGet$executors() != null) {
            target.realmGet$executors().clear();
            if (source.realmGet$executors() != null) {
                target.realmGet$executors().addAll(source.realmGet$executors());
            }
        }

        target.setRootDocumentId(source.realmGet$rootDocumentId());

        // Notes merge only when the update brings any: target notes with an incoming id are
        // dropped and the incoming ones go first. Example: target ids [1, 2, 3] and source [3, 4]
        // give [3, 4, 1, 2].
        if (source.realmGet$notes() != null && !source.realmGet$notes().isEmpty() && target.realmGet$notes() != null) {
            Set<Integer> sourceNoteIds = new HashSet<>();
            for (StructureNote note : source.realmGet$notes()) {
                sourceNoteIds.add(note.realmGet$id());
            }
            target.realmGet$notes().removeIf(note -> sourceNoteIds.contains(note.realmGet$id()));
            target.realmGet$notes().addAll(0, source.realmGet$notes());
        }

        // Order matters: updateCounts first drops children absent from the source, then
        // updateChildren adds the new ones and updates those that remain.
        updateCounts(target, source);
        updateChildren(target, source);
    }

    /**
     * Копирует поля и счётчики из {@code newStructure}, удаляет детей, которых нет в новой
     * структуре, рекурсивно обновляет оставшихся и заменяет список документов.
     */
    public void updateCounts(Structure oldStructure, Structure newStructure) {

        // Scalar fields always take the incoming values, whatever the stored ones were.
        oldStructure.realmSet$notes_cnt_danger(newStructure.realmGet$notes_cnt_danger());
        oldStructure.realmSet$notes_cnt_success(newStructure.realmGet$notes_cnt_success());
        oldStructure.realmSet$notes_cnt_warning(newStructure.realmGet$notes_cnt_warning());
        oldStructure.realmSet$deleted_at(newStructure.realmGet$deleted_at());
        oldStructure.realmSet$title(newStructure.realmGet$title());
        oldStructure.realmSet$date(newStructure.realmGet$date());
        oldStructure.realmSet$path(newStructure.realmGet$path());
        oldStructure.realmSet$feature(newStructure.realmGet$feature());

        // Children are reconciled only when both lists exist; a child whose id is absent from the
        // update is removed from the list. Example: old [5, 6, 9] and new [5, 9] leave [5, 9].
        if (oldStructure.realmGet$children() != null && newStructure.realmGet$children() != null) {
            Map<Integer, Structure> sourceChildren = indexById(newStructure.realmGet$children());
            oldStructure.realmGet$children().removeIf(target -> !sourceChildren.containsKey(target.realmGet$id()));

            for (Structure existing : oldStructure.realmGet$children()) {
                Structure matching = sourceChildren.get(existing.realmGet$id());
                if (matching != null) {
                    // Recursion copies fields and prunes the subtree one level at a time.
                    updateCounts(existing, matching);
                }
            }
        }

        // documents
        if (newStructure.realmGet$documents() != null) {
            // The document list is replaced whole, not merged by id; when the update has no
            // document list the stored one is emptied.
            if (oldStructure.realmGet$documents() != null) {
                oldStructure.realmGet$documents().clear();
                oldStructure.realmGet$documents().addAll(newStructure.realmGet$documents());
            } else {
                oldStructure.setDocuments(newStructure.realmGet$documents());
            }
        } else if (oldStructure.realmGet$documents() != null) {
            oldStructure.realmGet$documents().clear();
        }
    }

    /**
     * Мержит детей target с детьми source по id: новые вставляются на ту же позицию,
     * у существующих обновляются deleted_at, дети и документы.
     */
    public void updateChildren(Structure target, Structure source) {
        // Nothing to merge when the update has no children or the target has no list.
        if (source.realmGet$children() == null || source.realmGet$children().isEmpty() || target.realmGet$children() == null) {
            return;
        }

        // The index is built after updateCounts pruned the list; with duplicate ids the later
        // child wins.
        Map<Integer, Structure> targetById = indexById(target.realmGet$children());

        for(int i = 0; i < source.realmGet$children().size(); i++){
            Structure sourceChild = source.realmGet$children().get(i);
            Structure existing = targetById.get(sourceChild.realmGet$id());
            if(existing == null){
                // A new child goes to its index in the update, capped at the list end. Example:
                // target [5, 9] and source [5, 7, 9]: id 7 at i=1 is inserted at 1, giving [5, 7,
                // 9]; with target [5] and i=3 it is appended at 1.
                target.realmGet$children().add(Math.min(i, target.realmGet$children().size()), sourceChild);
            } else {
                // An existing child keeps its own fields except deleted_at, which follows the
                // update; its children and documents are then merged the same way.
                existing.realmSet$deleted_at(sourceChild.realmGet$deleted_at());
                updateChildren(existing, sourceChild);
                updateDocuments(existing.realmGet$documents(), sourceChild.realmGet$documents());
            }
        }
    }


    /**
     * Merges documents by id in place, recursing into nested documents; targetDocs must be
     * non-null whenever sourceDocs has entries, since it is indexed first.
     */
    public void updateDocuments(List<StructureDocument> targetDocs, List<StructureDocument> sourceDocs){
        if(sourceDocs == null || sourceDocs.isEmpty()) return;

        Map<Integer, StructureDocument> targetById = indexDocumentById(targetDocs);

        for(int i=0;i< sourceDocs.size(); i++){
            StructureDocument sourceDoc = sourceDocs.get(i);
            if(sourceDoc == null) continue;
            StructureDocument existing = targetById.get(sourceDoc.realmGet$id());
            if(existing == null){
                // Same position rule as updateChildren: the source index, capped at the list end.
                targetDocs.add(Math.min(i, targetDocs.size()), sourceDoc);
            } else {
                // Only these six fields are copied; other fields of the existing document,
                // isFavorite among them, keep their values.
                existing.realmSet$file(sourceDoc.realmGet$file());
                existing.realmSet$deleted_at(sourceDoc.realmGet$deleted_at());
                existing.realmSet$title(sourceDoc.realmGet$title());
                existing.realmSet$type(sourceDoc.realmGet$type());
                existing.realmSet$version(sourceDoc.realmGet$version());
                existing.realmSet$lastVersion(sourceDoc.realmGet$lastVersion());
                updateDocuments(existing.realmGet$documents(), sourceDoc.realmGet$documents());
            }
        }
    }

    private static Map<Integer, StructureDocument> indexDocumentById(List<StructureDocument> list) {
        // Capacity twice the size keeps the map below the default load factor so it never rehashes
        // while filling; duplicate ids keep the last entry.
        Map<Integer, StructureDocument> map = new HashMap<>(list.size() * 2);
        for (StructureDocument s : list) {
            map.put(s.realmGet$id(), s);
        }
        return map;
    }

    private static Map<Integer, Structure> indexById(List<Structure> list) {
        // Same indexing as indexDocumentById, for structures.
        Map<Integer, Structure> map = new HashMap<>(list.size() * 2);
        for (Structure s : list) {
            map.put(s.realmGet$id(), s);
        }
        return map;
    }

    /**
     * Удаляет executors из Realm, только если структура managed и валидна;
     * при {@code recursive} — и у всех детей.
     */
    private static void deleteExecutors(Structure s, boolean recursive) {
        if (s == null) return;
        // Only a managed, still valid object can have rows deleted; unmanaged or already deleted
        // trees are skipped.
        if (!RealmObject.isManaged(s)) return;
        if (!s.isValid()) return;
        if (s.realmGet$executors() != null) {
            // Deletes the executor objects themselves, not just their references, so the list ends
            // up empty.
            s.realmGet$executors().deleteAllFromRealm();
        }
        if (recursive && s.realmGet$children() != null) {
            for (Structure c : s.realmGet$children()) {
                deleteExecutors(c, true);
            }
        }
    }

    @Override
    public void saveProject(JsonObject json, int cntIds) {
        // Public entry with no preloaded permissions: the null holder makes deliverPermissions
        // send its own request when cntIds is 0.
        compositeDisposable.add(
                loadFavoriteIds().subscribe(ids -> saveProject(projectId, json, cntIds, ids, null))
        );
    }

    /**
     * Разбирает проект и его структуру в фоновом потоке и сохраняет их в Realm одной транзакцией,
     * затем сохраняет проект локально и либо передаёт права, либо сообщает о загрузке проекта.
     */
    private void saveProject(final int pid, final JsonObject json, final int cntIds,
                             final FavoriteIds favoriteIds,
                             final PermissionsHolder permissionsHolder) {
        // The whole body runs on the shared executor; Rx callbacks inside return to the main
        // thread, and the catch below reports failures through handler.
        HEAVY_EXECUTOR.execute(() -> {
            try {
                Structure structure = STRUCTURE_GSON.fromJson(json.get("structure"), Structure.class);
                ProjectEntity projectMain = ProjectFactory.createFromJson(json);
                // The stored organization id is set to "0" here, while the update path keeps the
                // one already stored.
                projectMain.organizationId = "0";
                // Only this presenter's own project becomes projectEntity; other ids are saved
                // without touching it.
                if (pid == projectId) projectEntity = projectMain;

                structure.setProjectId(projectMain.id);

                if(structure.realmGet$notes() != null){
                    for (StructureNote note: structure.realmGet$notes()) {
                        note.realmSet$projectId(projectMain.id);
                    }
                }

                // Отмечаем избранные документы.
                applyFavoriteStatusToDocuments(structure, favoriteIds);

                // Realm opened on this executor thread and closed after the transaction; the three
                // steps inside commit together or not at all.
                try (Realm bgRealm = Realm.getDefaultInstance()) {
                    bgRealm.executeTransaction(r -> {
                        // 1. Рекурсивно удаляем executors старой структуры.
                        Structure old = r.where(Structure.class)
                                .equalTo("id", structure.realmGet$id()).findFirst();
                        // Executors of the old tree are deleted recursively before insertOrUpdate
                        // replaces the lists, so no unreferenced executor rows remain.
                        deleteExecutors(old, true);

                        // 2. Одна insertOrUpdate-транзакция для всего родителя + детей.
                        r.insertOrUpdate(structure);
                        // 3. Запись ProjectStructure
                        projectStructureRepository.upsertFromCurrentRealm(r,
                                ProjectStructureFactory.create(projectMain.id, structure));
                    });
                }

                compositeDisposable.add(
                        projectRepository.saveProjectLocal(projectMain)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        ignored -> {
                                            // cntIds 0 means the caller wants permissions, so they
                                            // are saved and the view drawn; otherwise only the
                                            // loaded project is reported.
                                            if (cntIds == 0) {
                                                deliverPermissions(pid, permissionsHolder);
                                            } else {
                                                view.onProjectLoad(projectMain);
                                            }
                                        },
                                        throwable -> {
                                            CrashlyticsHelper.log(throwable);
                                            view.onFailed(throwable.getMessage());
                                        }
                                )
                );
            } catch (Exception | OutOfMemoryError error) {
                // Catches OutOfMemoryError as well as exceptions from parsing and writing; the
                // message is read here and the view is called through handler on the main looper.
                CrashlyticsHelper.log(error);
                String msg = error.getMessage();
                handler.post(() -> view.onFailed(msg));
            }
        });
    }

    @Override
    public void updateLoadedProjects() {
        // Refreshes every stored project that has a recorded time, each through
        // requestProjectUpdate with permissions.
        compositeDisposable.add(
                projectRepository.getProjectsIds()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ids -> {
                                    loadUpdatesMap();

                                    // The check uses the stored map, not the id list; cleared
                                    // entries (empty strings) still count as present here and are
                                    // skipped by hasUpdate below.
                                    if (updatesMap.isEmpty()) {
                                        view.onFailed("Нет открытых ранее проектов");
                                        return;
                                    }

                                    for (final int id : ids) {
                                        if (hasUpdate(id)) {
                                            // cntIds 0 and fromSettings true; each call runs on
                                            // its own, so one failing project reports to the view
                                            // without stopping the others.
                                            requestProjectUpdate(id, 0, true, true);
                                        }
                                    }
                                },
                                throwable -> FirebaseCrashlytics.getInstance().recordException(throwable)
                        )
        );
    }

    @Override
    public void getAxaptaPlanning() {
        compositeDisposable.add(
                projectRepository.getAxaptaPlanning(projectId, new BaseRepository.ApiCallBack<List<AxaptaEntity>>() {
                    @Override
                    public void onSuccess(List<AxaptaEntity> result) {

                    }

                    @Override
                    public void onException(Throwable t) {

                    }

                    @Override
                    public void onServerError(String errMessage) {

                    }
                })
        );
    }
    //endregion

    //region Свои методы
    private void saveLastUpdate(final int pid) {
        // Unix time in whole seconds, e.g. 12345678 ms becomes "12345".
        updatesMap.put(pid, String.valueOf(System.currentTimeMillis() / 1000));
        persistUpdatesMap();
    }

    private void clearLastUpdate(final int pid) {
        // Reload first so writing back does not overwrite other entries with a stale copy.
        loadUpdatesMap();
        // An empty string rather than removal; hasUpdate treats both the same.
        updatesMap.put(pid, "");
        persistUpdatesMap();
    }

    /**
     * Сбрасывает время последнего обновления для {@code projectId} и асинхронно удаляет все
     * заметки, привязанные к проекту. Структура сохраняется.
     */
    public void resetProjectData(final int projectId) {
        // Uses the parameter projectId, which shadows the field; the next load for this id becomes
        // a full download.
        clearLastUpdate(projectId);

        // Deletion runs on the shared executor, so it queues behind any merge or save already
        // submitted; failures are only logged.
        HEAVY_EXECUTOR.execute(() -> {
            try (Realm r = Realm.getDefaultInstance()) {
                r.executeTransaction(realm ->
                        realm.where(StructureNote.class)
                                .equalTo("projectId", projectId)
                                .findAll()
                                .deleteAllFromRealm()
                );
            } catch (Exception e) {
                CrashlyticsHelper.log(e);
            }
        });
    }

    private void persistUpdatesMap() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(PREF_UPDATES_MAP, GSON.toJson(updatesMap)).apply();
    }

    private void loadUpdatesMap() {
        // Nothing stored leaves the current map as is; a null parse result, e.g. from the text
        // "null", also keeps it.
        String json = prefs.getString(PREF_UPDATES_MAP, "");
        if (json.isEmpty()) return;
        HashMap<Integer, String> loaded = GSON.fromJson(json, UPDATES_MAP_TYPE);
        if (loaded != null) updatesMap = loaded;
    }

    private boolean hasUpdate(int pid) {
        String value = updatesMap.get(pid);
        // A pid counts as updatable only with a non-empty stored time.
        return value != null && !value.isEmpty();
    }

    private Single<FavoriteIds> loadFavoriteIds() {
        // Never fails: an error or unsuccessful response becomes FavoriteIds.UNAVAILABLE, so it
        // cannot break the zip it is part of.
        return favoriteRepository.getFavorite()
                .subscribeOn(Schedulers.io())
                .map(this::toFavoriteIds)
                .onErrorReturn(throwable -> {
                    CrashlyticsHelper.log(throwable);
                    return FavoriteIds.UNAVAILABLE;
                });
    }

    private FavoriteIds toFavoriteIds(ApiResultObject response) {
        // UNAVAILABLE carries a null set, unlike an empty set: it leaves favorite flags alone,
        // while an empty set sets every flag to false.
        if (response == null || !response.isSuccess()) return FavoriteIds.UNAVAILABLE;
        try {
            FavoritesEntity fav = FavoritesFactory.createFromJson(response.getData());
            Set<Integer> ids = new HashSet<>();
            // Only direct children of the favorites document count as favorite ids.
            if (fav.getDocument() != null && fav.getDocument().getChildren() != null) {
                for (StructureDocument d : fav.getDocument().getChildren()) {
                    ids.add(d.realmGet$id());
                }
            }
            return new FavoriteIds(ids);
        } catch (Exception e) {
            Log.e(TAG, "Ошибка разбора избранного: " + e.getMessage());
            CrashlyticsHelper.log(e);
            return FavoriteIds.UNAVAILABLE;
        }
    }

    private Single<PermissionsHolder> loadPermissions(int pid, boolean enabled) {
        if (!enabled) {
            // With loading disabled, an empty holder is returned without a request.
            return Single.just(PermissionsHolder.EMPTY);
        }
        return projectRepository.getProjectPermissionsApi(pid)
                .subscribeOn(Schedulers.io())
                .map(r -> new PermissionsHolder(r.isSuccess() ? r.getData() : null))
                .onErrorReturn(throwable -> {
                    CrashlyticsHelper.log(throwable);
                    return PermissionsHolder.EMPTY;
                });
    }

    private void deliverPermissions(int pid, PermissionsHolder holder) {
        if (holder == null || holder.data == null) {
            // Fallback — отдельный запрос без предзагруженных прав
            getProjectPermissionsApi(pid);
        } else {
            // The preloaded array goes through the same save-then-draw path as a direct request.
            savePermissions(holder.data, pid);
        }
    }

    /**
     * Documents of child structures and sub-documents get the favorite flag too.
     */
    private void applyFavoriteStatusToDocuments(Structure structure, FavoriteIds favoriteIds) {
        if (structure == null) return;
        // A null set means favorites were unavailable, and flags in the tree are not touched.
        if (favoriteIds == null || favoriteIds.documentIds == null) return;
        markFavoriteDocuments(structure.realmGet$documents(), favoriteIds.documentIds);
        if (structure.realmGet$children() != null) {
            for (Structure child : structure.realmGet$children()) {
                applyFavoriteStatusToDocuments(child, favoriteIds);
            }
        }
    }

    private void markFavoriteDocuments(List<StructureDocument> documents, Set<Integer> documentIds) {
        if (documents == null) return;
        for (StructureDocument d : documents) {
            // Each document gets an explicit true or false, so a document no longer in favorites
            // is set back to false.
            d.realmSet$isFavorite(documentIds.contains(d.realmGet$id()));
            markFavoriteDocuments(d.realmGet$documents(), documentIds);
        }
    }

    private void refreshRealm() {
        // Refreshes the default Realm on the calling thread so reads that follow there see commits
        // made on other threads; errors are only logged.
        try (Realm r = Realm.getDefaultInstance()) {
            r.refresh();
        } catch (Exception e) {
            CrashlyticsHelper.log(e);
        }
    }

    /**
     * Favorite document ids from the server; a null set, as in UNAVAILABLE, means they could not
     * be obtained.
     */
    private static final class FavoriteIds {
        static final FavoriteIds UNAVAILABLE = new FavoriteIds(null);
        final Set<Integer> documentIds;

        FavoriteIds(Set<Integer> documentIds) {
            this.documentIds = documentIds;
        }
    }

    /**
     * Permissions array preloaded alongside the project; null data makes deliverPermissions
     * request it separately.
     */
    private static final class PermissionsHolder {
        static final PermissionsHolder EMPTY = new PermissionsHolder(null);
        final JsonArray data;

        PermissionsHolder(JsonArray data) {
            this.data = data;
        }
    }

    /**
     * Result of applyUpdate, passed from the executor thread to onUpdateApplied on the main
     * thread.
     */
    private static final class UpdateResult {
        final ProjectEntity localProject;
        final Structure structure;        // неуправляемая структура; null, если она managed или отсутствует
        final boolean structureMissing;   // true → вызвать reloadFully

        private UpdateResult(ProjectEntity localProject, Structure structure, boolean structureMissing) {
            this.localProject = localProject;
            this.structure = structure;
            this.structureMissing = structureMissing;
        }

        static UpdateResult ok(ProjectEntity localProject, Structure structure) {
            return new UpdateResult(localProject, structure, false);
        }

        static UpdateResult missing(ProjectEntity localProject) {
            return new UpdateResult(localProject, null, true);
        }
    }

    /**
     * Holds the three values combined by Single.zip; T is the type of the details response.
     */
    private static final class Loaded<T> {
        final T details;
        final FavoriteIds favorites;
        final PermissionsHolder permissions;

        Loaded(T details, FavoriteIds favorites, PermissionsHolder permissions) {
            this.details = details;
            this.favorites = favorites;
            this.permissions = permissions;
        }
    }
    //endregion

}
