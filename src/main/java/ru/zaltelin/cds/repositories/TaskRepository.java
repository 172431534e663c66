/*
 * Loads, creates and edits tasks for a project object by calling the remote API, with one lookup
 * served from the local database. Nearly every method runs its request on the io scheduler,
 * switches to the main thread and unwraps each ApiResultObject into the supplied ApiCallBack:
 * onSuccess with the payload when isSuccess() holds, onServerError with the server's error
 * otherwise, and onException for thrown errors. The returned Disposable is the caller's handle for
 * cancelling. A few methods merge two requests and report each result separately. Creating a task
 * can chain into uploading its photos, reusing the same callback.
 */
package ru.zaltelin.cds.repositories;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.api.BaseObject;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;
import ru.zaltelin.cds.entities.api.TaskResponse;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.task.ChangeLockStage;
import ru.zaltelin.cds.entities.task.ChangeStatusStage;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.TaskCreateQuery;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.entities.task.WorkTypeEntity;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public class TaskRepository extends BaseRepository {

    public TaskRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * Fetches the task and the project's engineers together. The callback gets one onSuccess per
     * successful response, a Task and then the engineer list in whatever order they arrive, so it
     * must tell them apart by type.
     */
    public Disposable prepareData(
            int idTask, int idProject, int idObject,
            ApiCallBack<Object> callBack
    ) {
        // mergeDelayError lets one response still be delivered when the other request fails; the
        // held error then reaches onException. onFinish runs only when both sources complete
        // without error.
        return Single.mergeDelayError(
            apiService.getTask(idProject, idObject, idTask),
            apiService.getEngineers(idProject)
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(callBack::onFinish)
        .subscribe(object -> {
            if (object.isSuccess()) {
                callBack.onSuccess(object.getData());
            } else {
                callBack.onServerError(object.getError());
            }
        }, callBack::onException);
    }

    /**
     * Same two-request pattern as prepareData, but pairs the work-section catalogue with the
     * engineers, for a task that does not exist yet.
     */
    public Disposable prepareDataForCreate(
            int idProject,
            ApiCallBack<Object> callBack
    ) {
        return Single.mergeDelayError(
            apiService.getWorkSections(),
            apiService.getEngineers(idProject)
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete(callBack::onFinish)
        .subscribe(object -> {
            if (object.isSuccess()) {
                callBack.onSuccess(object.getData());
            } else {
                callBack.onServerError(object.getError());
            }
        }, callBack::onException);
    }

    /**
     * Requests one page of ten tasks and writes the paging keys straight into the caller's filters
     * map.
     */
    public Disposable getTasks(int currentPage, int idProject, int idObject, Map<String, String> filters, ApiCallBack<TaskResponse> callBack) {
        // Pages count from 1: page 1 gives offset 0 and page 3 gives offset 20. Page 0 adds no
        // offset key, so any offset already in the map stays.
        if (currentPage != 0) {
            filters.put("offset", String.valueOf(10 * currentPage - 10));
        }
        filters.put("limit", "10");

        return apiService.getTasks(
                idProject,
                idObject,
                filters
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object -> {
            if (object.isSuccess()) {
                callBack.onSuccess(object.getData());
            } else {
                callBack.onServerError(object.getError());
            }
        }, callBack::onException);
    }

    public Disposable getWorkSections(ApiCallBack<List<WorkSection>> callBack) {
        return apiService.getWorkSections()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        // Only the section list inside the payload is passed on.
                        callBack.onSuccess(object.getData().getSections());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    public Disposable getWorkTypes(int idWorkSection, ApiCallBack<Pair<List<WorkType>, List<WorkStage>>> callBack) {
        return apiService.getWorkTypes(idWorkSection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        // Work types and stages come from one response and are delivered together
                        // as a pair.
                        callBack.onSuccess(new Pair<>(
                                object.getData().getWorkTypes(),
                                object.getData().getWorkStages()
                        ));
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    /**
     * Returns the raw database query without schedulers; the caller picks the threads when it
     * subscribes.
     */
    public Single<List<WorkTypeEntity>> getWorksType(int idWorkSection) {
        return db.workTypeDao().get(idWorkSection);
    }

    /**
     * Reads cached work types for a section from the database and turns them into display items
     * sorted by code.
     */
    public Disposable getWorksType(int idWorkSection, ApiCallBack<List<WorkType>> callBack) {
        return db.workTypeDao()
            .get(idWorkSection)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(workTypes -> {
                if (workTypes == null) {
                    // A null list is reported as an exception rather than as an empty result.
                    callBack.onException(new NullPointerException());
                    return;
                }

                List<WorkType> result = new ArrayList<>();
                // Sorts the list returned by the DAO in place, by the natural order of the codes.
                workTypes.sort((o1, o2) -> o1.getCode().compareTo(o2.getCode()));

                for (WorkTypeEntity entity : workTypes) {
                    // The label is the code and title joined by a space, so code "01" with title
                    // "Walls" becomes "01 Walls".
                    result.add(new WorkType(entity.getId(), entity.getCode() + " " + entity.getTitle()));
                }

                callBack.onSuccess(result);
            }, callBack::onException);
    }

    public Disposable getHistoryTask(int idTask, int idProject, int idObject, ApiCallBack<List<NoteHistoryEntity>> callBack) {
        return apiService.getHistoryTask(idProject, idObject, idTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(object.getData());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    public Disposable getStages(int idWorkType, ApiCallBack<List<WorkStage>> callBack) {
        return apiService.getWorkStages(idWorkType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(object.getData().getWorkStages());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    /**
     * The spinner is not touched here; it is handed back in the pair so the callback knows which
     * spinner to fill with the free times.
     */
    public Disposable getEngineerFreeTimes(int idProject, int idEngineer, Date date, AppCompatSpinner timeSpinner, ApiCallBack<Pair<List<String>, AppCompatSpinner>> callBack) {
        // The API expects the date as year-month-day, for example "2020-03-05".
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);

        // The callbacks run in doOnError and doOnSuccess, and the empty consumers in subscribe
        // only end the chain so that an error is not raised as unhandled.
        return apiService.getFreeTimesEngineer(idProject, idEngineer, dateString).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(callBack::onException)
                .doOnSuccess(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(new Pair<>(object.getData().getFreeTimes(), timeSpinner));
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }).subscribe(object -> { }, error -> { });
    }

    /**
     * Builds the upload request for one file but does not subscribe; the returned Single starts
     * the upload when the caller subscribes.
     */
    public Single<ApiResultObject> uploadPhoto(int idProject, int idObject, int idTask, StructureNoteFile file) {
        File imgFile = new File(file.realmGet$full_path());
        // The file is read from its full path and sent as the form field "uploadFile", always
        // marked as JPEG and named after the file.
        MultipartBody.Part imgFilePart = MultipartBody.Part.createFormData(
                "uploadFile",
                imgFile.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), imgFile)
        );

        return apiService.uploadImageTask(idProject, idObject, idTask, imgFilePart, imgFile.getName());
    }

    /**
     * Uploads the files one at a time and calls onSuccess or onServerError once per file. onFinish
     * runs after the last one. An empty list produces only onFinish.
     */
    public Disposable uploadPhoto(
        int idProject,
        int idObject,
        int idTask,
        List<StructureNoteFile> files,
        ApiCallBack<BaseObject> callBack
    ) {
        // fromArray emits the whole list as one item, and flatMap splits it into single files.
        return Observable.fromArray(files)
            .flatMap(Observable::fromIterable)
            .map(file -> {
                File imgFile = new File(file.realmGet$full_path());

                MultipartBody.Part imgFilePart = MultipartBody.Part.createFormData(
                    "uploadFile",
                    imgFile.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), imgFile)
                );

                // execute() performs a blocking call on the io thread, so uploads run in sequence.
                // A thrown IOException ends the stream through onException, and later files are
                // not sent.
                return apiService.uploadImageTaskOld(idProject, idObject, idTask, imgFilePart, imgFile.getName()).execute();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(callBack::onFinish)
            .subscribe(response -> {
               // A file counts as uploaded only when the HTTP status is successful and the body
               // reports success. Otherwise the body's error is passed on, or the HTTP status
               // message when there is no body.
               if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    callBack.onSuccess(response.body());
               } else if (response.body() != null) {
                   callBack.onServerError(response.body().getError());
               } else {
                   callBack.onServerError(response.message());
               }
            }, callBack::onException);
    }

    /**
     * Deletes a file and fetches the task again, so the callback receives the refreshed task
     * without that file.
     */
    public Disposable removePhoto(int idProject, int idObject, int idTask, int idFile, ApiCallBack<Task> callBack) {
        return Single.mergeDelayError(
                apiService.deleteFileTask(idTask, idFile),
                apiService.getTask(idProject, idObject, idTask)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // The delete result carries no Task, so a successful delete is dropped
                    // silently. A failed response from either request still reaches onServerError.
                    if (object.isSuccess() && object.getData() instanceof Task) {
                        callBack.onSuccess((Task) object.getData());
                    } else if (!object.isSuccess()) {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    /**
     * A task with id 0 is created; any other id is edited through updateTask.
     */
    public Disposable createOrUpdateTask(int idProject, int idObject, Task task, ApiCallBack<BaseObject> callBack) {
        TaskCreateQuery body = createTaskQuery(task);

        if (task.getId() == 0) {
            return apiService.createTask(
                idProject,
                idObject,
                body
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object -> {
                if (object.isSuccess()) {
                    // Without photos the callback receives the create response. With photos it
                    // instead gets one result per upload and then onFinish.
                    if (task.getFiles().isEmpty()) {
                        callBack.onSuccess(object);
                    } else {
                        // Uploaded photos are attached to the new task through the id returned by
                        // the server.
                        uploadPhoto(idProject, idObject, object.getData().getId(), task.getFiles(), callBack);
                    }
                } else {
                    callBack.onServerError(object.getError());
                }
            }, callBack::onException);
        } else {
            return updateTask(idProject, idObject, task, callBack);
        }
    }

    /**
     * Sends the edited fields of an existing task. Photos are not uploaded on this path.
     */
    private Disposable updateTask(
            int idProject, int idObject, Task task, ApiCallBack<BaseObject> callBack
    ) {
        TaskCreateQuery body = createTaskQuery(task);

        return apiService.editTask(
            idProject,
            idObject,
            task.getId(),
            body
        ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object -> {
            if (object.isSuccess()) {
                callBack.onSuccess(object);
            } else {
                callBack.onServerError(object.getError());
            }
        }, callBack::onException);
    }

    /**
     * Builds the request body shared by create and edit. Missing references become null ids.
     */
    private TaskCreateQuery createTaskQuery(Task task) {
        List<String> comment = null;

        // Comments are sent only for a new task, as their plain texts. An existing task gets a
        // null comment list.
        if (task.getId() == 0) {
            comment = new ArrayList<>();

            for (StructureNoteComment comm : task.getComments()) {
                comment.add(comm.realmGet$content());
            }
        }

        WorkType workType = task.getWorkType();
        Engineer engineer = task.getEngineer();
        // An id of 0 is treated like a missing reference and sent as null, both for the work type
        // here and for the engineer and section below.
        Integer idWorkType = workType != null && workType.getId() != 0 ? task.getWorkType().getId() : null;
        Integer idEngineer = engineer != null && engineer.getId() != 0 ? task.getEngineer().getId() : null;
        Integer idWorkSection = task.getWorkSection() != null && task.getWorkSection().getId() != 0 ? task.getWorkSection().getId() : null;

        // Replaces a null stage list with an empty one on the task object itself, so the request
        // always carries a list.
        if (task.getWork_stage_ids() == null) {
            task.setWork_stage_ids(new ArrayList<>());
        }

        return new TaskCreateQuery(
                idWorkSection,
                idWorkType,
                idEngineer,
                task.getWork_stage_ids(),
                task.getReview_datetimes(),
                comment
        );
    }

    /**
     * Posts the comment and fetches the task again. As in removePhoto, only the refreshed Task
     * reaches onSuccess, while a failure from either request reaches onServerError.
     */
    public Disposable addComment(
            int idProject,
            int idObject,
            int idTask,
            String text,
            ApiCallBack<Task> callBack
    ) {
        NoteCommentApiEntity body = new NoteCommentApiEntity();
        body.content = text;

        return Single.mergeDelayError(
                apiService.addCommentTask(idTask, body),
                apiService.getTask(idProject, idObject, idTask)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object -> {
                if (object.isSuccess() && object.getData() instanceof Task) {
                    callBack.onSuccess((Task) object.getData());
                } else if (!object.isSuccess()) {
                    callBack.onServerError(object.getError());
                }
            }, callBack::onException);
    }

    public Disposable getEngineers(int idProject, ApiCallBack<List<Engineer>> callBack) {
        return apiService.getEngineers(idProject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(object.getData());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    public Disposable updateStageStatus(WorkStage stage, int idProject, int idObject, int idTask, String status, String lastState, ApiCallBack<Task> callBack) {
        // The body carries the stage's current state name, the requested status and the caller's
        // lastState.
        ChangeStatusStage body = new ChangeStatusStage(
                stage.getState().getName(), status, lastState
        );

        return apiService.changeStatusStage(idProject, idObject, idTask, stage.getId(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(object.getData());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }

    public Disposable lockStage(WorkStage stage, int idProject, int idObject, int idTask, ApiCallBack<Task> callBack) {
        // Toggles the lock: an unlocked stage sends 1 to lock it, and a locked stage sends 0 to
        // unlock it.
        ChangeLockStage body = new ChangeLockStage(
            !stage.isLock_activated() ? 1 : 0
        );

        return apiService.changeLockStage(idProject, idObject, idTask, stage.getId(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object -> {
                if (object.isSuccess()) {
                    callBack.onSuccess(object.getData());
                } else {
                    callBack.onServerError(object.getError());
                }
            }, callBack::onException);
    }

    public Disposable getAuthors(int idProject, ApiCallBack<List<StructureNoteUserUI>> callBack) {
        return apiService.getAuthors(idProject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    if (object.isSuccess()) {
                        callBack.onSuccess(object.getData());
                    } else {
                        callBack.onServerError(object.getError());
                    }
                }, callBack::onException);
    }
}
