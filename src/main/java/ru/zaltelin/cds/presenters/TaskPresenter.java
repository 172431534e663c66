/*
 * A presenter for one task screen and the task list. It loads a task and its engineers through
 * TaskRepository, picks the screen mode the view shows, and sends stage, comment, file and save
 * requests back through the repository. It keeps two copies of a task: `task` as loaded, and the
 * editable copy inside `taskView`. taskIsEdited compares the two. Each request's Disposable goes
 * into compositeDisposable from BasePresenter, and results come back through ApiCallBack methods
 * that call the view. projectId and structureId stay 0 until setTaskProperty runs, and every
 * request sends them.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import ru.zaltelin.cds.activities.task.TaskEnvironment;
import ru.zaltelin.cds.api.BaseObject;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.api.TaskResponse;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.TaskView;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.factories.structure.StructureNoteFileFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.BaseRepository;
import ru.zaltelin.cds.repositories.TaskRepository;

public class TaskPresenter extends BasePresenter implements TaskContractInterface.Presenter {

    private final TaskContractInterface.View view;
    private final TaskRepository repository;
    /**
     * Pattern for the created_at and updated_at stamps that the sort comparators parse, for
     * example "yyyy-MM-dd HH:mm" read as minute precision.
     */
    private final SimpleDateFormat formatDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Date-only pattern for review_datetimes; a parsed value is midnight at the start of that day
     * in the default time zone.
     */
    private final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is the threshold for the
     * review flag in prepareData.
     */
    private final long DAY = 86400000;
    /**
     * Holds the editable task, the engineer list and the cache of engineer free times; setTask
     * swaps only the task inside it.
     */
    private TaskView taskView = new TaskView();
    /**
     * The task as loaded, or the blank one from Task.makeTask when creating. It is the baseline
     * for isOwner, taskIsEdited and isEditTask's stage check, and it stays null until prepareData
     * fills it.
     */
    private Task task;
    private int structureId;
    private int projectId;
    /**
     * Set by setTaskProperty and stamped on each file that addFile creates.
     */
    private UserEntity user;

    /**
     * Empty until getStatus fills it once from State.makeStates.
     */
    private List<State> taskStates = new ArrayList<>();

    /**
     * The repository takes apiService and db from BasePresenter. taskView starts with no task, so
     * prepareData's onFinish falls back to create mode if no task arrives.
     */
    public TaskPresenter(Context context, TaskContractInterface.View view) {
        super(context);
        this.view = view;
        this.repository = new TaskRepository(apiService, db);
    }

    /**
     * Only the editable copy gets the passed task; the `task` field stays null, so isOwner and
     * taskIsEdited return false until prepareData sets it.
     */
    public TaskPresenter(Context context, TaskContractInterface.View view, Task task) {
        super(context);
        this.view = view;
        this.repository = new TaskRepository(apiService, db);
        taskView = new TaskView();
        taskView.setTask(task);
    }


    @Override
    public void getFilteredTasks(Object filtering) {

    }

    @Override
    public List<Task> sort(List<Task> files, int typeSort) {
        // Sorts the list in place and returns the same list. typeSort 0 puts the newest created
        // first, 1 the oldest created first, 2 the newest updated first, and 3 the oldest updated
        // first. Any other value returns the list unchanged.
        switch (typeSort) {
            case 0:
                files.sort((o1, o2) -> {
                    // Each comparison parses both stamps again. If o1's parse throws, both dates
                    // keep the current time and the pair compares equal; if only o2's throws, o2
                    // is treated as stamped now.
                    Date d1 = new Date();
                    Date d2 = new Date();
                    try {
                        d1 = formatDateAndTime.parse(o1.getCreated_at());
                        d2 = formatDateAndTime.parse(o2.getCreated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Arguments reversed for descending order: a task created at 12:00 sorts
                    // before one created at 10:00.
                    return d2.compareTo(d1);
                });
                return files;
            case 1:
                files.sort((o1, o2) -> {
                    Date d1 = new Date();
                    Date d2 = new Date();
                    try {
                        d1 = formatDateAndTime.parse(o1.getCreated_at());
                        d2 = formatDateAndTime.parse(o2.getCreated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return d1.compareTo(d2);
                });
                return files;
            case 2:
                files.sort((o1, o2) -> {
                    Date d1 = new Date();
                    Date d2 = new Date();
                    try {
                        d1 = formatDateAndTime.parse(o1.getUpdated_at());
                        d2 = formatDateAndTime.parse(o2.getUpdated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return d2.compareTo(d1);
                });
                return files;
            case 3:
                files.sort((o1, o2) -> {
                    Date d1 = new Date();
                    Date d2 = new Date();
                    try {
                        d1 = formatDateAndTime.parse(o1.getUpdated_at());
                        d2 = formatDateAndTime.parse(o2.getUpdated_at());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return d1.compareTo(d2);
                });
                return files;
        }

        return files;
    }

    @Override
    public void changeStatusStage(WorkStage ws, String comment, String status) {
        // Sends the stage with its comment and new status for the current project, structure and
        // task. The returned task's stage list is then written into both copies, so the
        // server-side change does not count as a local edit. Both `task` and the editable task
        // must be set before this runs.
        Disposable d = repository.updateStageStatus(ws,projectId,structureId,taskView.getTask().getId(), comment, status,new BaseRepository.ApiCallBack<Task>() {

            @Override
            public void onSuccess(Task value) {
                task.setWorkStage(value.getWorkStage());
                taskView.getTask().setWorkStage(value.getWorkStage());
                view.onUpdateStage(value.getWorkStage());
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions, network failures included, go to the view's network-error handler;
                // server-reported errors go to onFailed instead.
                view.onEthernetError();
            }
        });
        compositeDisposable.add(d);
    }

    @Override
    public void lockStage(WorkStage stage){
        // Same flow as changeStatusStage: the server's stage list replaces the stages in both
        // copies, and the view gets the updated stages.
        Disposable d = repository.lockStage(stage,projectId,structureId,taskView.getTask().getId(),new BaseRepository.ApiCallBack<Task>() {

            @Override
            public void onSuccess(Task value) {
                task.setWorkStage(value.getWorkStage());
                taskView.getTask().setWorkStage(value.getWorkStage());
                view.onUpdateStage(value.getWorkStage());
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onEthernetError();
            }
        });
        compositeDisposable.add(d);
    }

    /**
     * {@link TaskContractInterface.Presenter#prepareData(int)}
     */
    @Override
    public void prepareData(int idTask) {

        Log.d("qwwe", "prepareData");

        // One raw callback serves both repository calls below. onSuccess tells a Task from an
        // engineer list with instanceof checks, and onFinish then picks the screen mode from
        // whatever was stored.
        BaseRepository.ApiCallBack callback = new BaseRepository.ApiCallBack<Object>() {
            @Override
            public void onSuccess(Object value) {

                if (value instanceof Task) {
                    task = (Task) value;


                    // Copies of the review dates and stages, so that adding or removing entries in
                    // the editable task leaves those lists in `task`, the baseline, as they were.
                    List<String> list = new ArrayList<>(task.getReview_datetimes());
                    List<WorkStage> workStage = new ArrayList<>(task.getWorkStage());

                    Task newTask = new Task(task.getId(), task.getWork_stage_ids(), task.getCreated_at(), list,
                            task.getState(), task.getDelete_at(), task.getWorkSection(), task.getWorkType(),
                            task.getEngineer(), task.getUser(), workStage, task.getComments(), task.getFiles(), task.isEngineer());

                    taskView.setTask(newTask);
                }
                // A list counts as engineers only when it is non-empty and its first element is an
                // Engineer; an empty list leaves the stored engineers as they were.
                if (value instanceof List)
                    if (((List) value).size() > 0)
                        if (((List) value).get(0) instanceof Engineer) {
                            List<Engineer> engineers = (List<Engineer>) value;
                            taskView.setEngineers(engineers);
                        }
            }

            @Override
            public void onServerError(String serverError) {
                // Clearing cancels the requests still running; requests this presenter starts
                // afterwards run as usual.
                compositeDisposable.clear();
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                view.onEthernetError();
            }

            @Override
            public void onFinish() {

                // No task was loaded, as for a new task. A blank task becomes both `task` and the
                // editable copy, then create mode.
                if (taskView.getTask() == null) {
                    task = Task.makeTask();
                    taskView.setTask(task);
                    view.setForCreating(taskView);
                } else {

                    // A deleted task opens read-only with the flag false. Accepted tasks also open
                    // read-only, but with the flag true.
                    if (taskView.getTask().taskIsDelete()) {
                        view.setForViewing(taskView, false);
                    } else {
                        // Not accepted and editable goes to edit mode, and accepted goes to view
                        // mode. Otherwise only the "open" and "not_accepted" states reach review
                        // mode; any other state leaves the view mode unset.
                        boolean userIsEditing = isEditTask();
                        String status = taskView.getTask().getState().getName();
                        if (!status.equals("accepted") && userIsEditing) {
                            view.setForEditing(taskView);
                        } else if (status.equals("accepted")) {
                            view.setForViewing(taskView, true);
                        } else if (status.equals("open") || status.equals("not_accepted")) {
                            try {
                                // The review flag is true when there are no review dates, or when
                                // the last one in the list is more than a day old. The last date
                                // parses to midnight: 30 hours later, diff is 108,000,000 >
                                // 86,400,000, giving true; 20 hours later gives false. A parse
                                // failure sets no mode at all.
                                int size = taskView.getTask().getReview_datetimes().size();
                                if (size > 0) {
                                    String str = taskView.getTask().getReview_datetimes().get(taskView.getTask().getReview_datetimes().size() - 1);
                                    Date date1 = formatDate.parse(str);
                                    Date date2 = Calendar.getInstance().getTime();
                                    long diff = date2.getTime() - date1.getTime();
                                    view.setForReview(taskView, diff > DAY);
                                } else {
                                    view.setForReview(taskView, true);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        };

        Disposable d;
        // Id 0 stands for a new task: only the creation data for projectId is fetched. Otherwise
        // the task itself is fetched with the project and structure ids.
        if (idTask == 0) {
            d = repository.prepareDataForCreate(projectId, callback);
        } else {
            d = repository.prepareData(idTask, getProjectIdTask(), getStructureIdTask(), callback);
        }

        compositeDisposable.add(d);

    }

    @Override
    public void updateFiles(List<StructureNoteFile> files, boolean isAfterLoad) {
        // Both copies get the same list object before the view is told, so the two stay equal on
        // files.
        taskView.getTask().setFiles(files);
        task.setFiles(files);
       view.updateFiles(files, isAfterLoad);
    }


    @Override
    public boolean isEditTask() {

        // Starts true. Each review date later than now sets true and stops the loop; each earlier
        // one sets false. The result is true when the list is empty or any date is in the future.
        // With dates [past, future] it goes false, then true. A date that fails to parse leaves
        // the flag unchanged. Today's date parses to midnight, so it counts as past.
        boolean userIsEditing = true;
        for (int i = 0; i < taskView.getTask().getReview_datetimes().size(); i++) {
            String str = taskView.getTask().getReview_datetimes().get(i);
            try {
                Date date = formatDate.parse(str);
                if (date.after(new Date())) {
                    userIsEditing = true;
                    break;
                }
                userIsEditing = false;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The stage check reads the loaded `task`, not the editable copy, so prepareData must have
        // set `task` before this runs with the flag true.
        if (userIsEditing && task.getWorkStage() != null && task.getId() != 0) {
            List<WorkStage> stages = task.getWorkStage();
            for (int i = 0; i < stages.size(); i++) {
                WorkStage w = stages.get(i);
                if (w.getState().getName().equals(TaskEnvironment.STAGE_STATUS_ACCEPTED) || w.getState().getName().equals(TaskEnvironment.STAGE_STATUS_NOT_ACCEPTED)) {
                    return true;
                }
            }
        }
        return userIsEditing;
    }


    @Override
    public boolean isOwner(UserEntity user) {
        // No loaded task means not the owner. An unsaved task (id 0) belongs to whoever is
        // creating it. Otherwise the author's id is compared with the given user's id.
        if (task == null)
            return false;

        if (task.getId() == 0)
            return true;

        return task.getUser().realmGet$id() == user.realmGet$id();
    }

    @Override
    public void getTasks(int page, HashMap<String, NoteFilterEntity> filtering, final boolean isUpdate) {

        // Each filter entry that is present is copied under the same key as a query parameter. An
        // empty filter map sends only the paging parameters.
        Map<String, String> map = new HashMap<>();
        if (!filtering.isEmpty()) {
            if (filtering.get("user_id") != null) {
                map.put("user_id", filtering.get("user_id").value);
            }

            if (filtering.get("engineer_id") != null) {
                map.put("engineer_id", filtering.get("engineer_id").value);
            }
            if (filtering.get("end_review_date") != null) {
                map.put("end_review_date", filtering.get("end_review_date").value);
            }
            if (filtering.get("start_review_date") != null) {
                map.put("start_review_date", filtering.get("start_review_date").value);
            }

            if (filtering.get("start_review_date") != null) {
                map.put("start_review_date", filtering.get("start_review_date").value);
            }

            if (filtering.get("work_section_id") != null) {
                map.put("work_section_id", filtering.get("work_section_id").value);
            }

            if (filtering.get("search") != null) {
                map.put("search", filtering.get("search").value);
            }

            // The three state filters join into one comma-separated "state" value in the order
            // inWork, completed, open. For example, inWork X and open Y build "X,Y," and after the
            // comma is trimmed, "X,Y".
            StringBuilder builder = new StringBuilder();

            if (filtering.get("inWork") != null) {
                builder.append(filtering.get("inWork").value);
                builder.append(",");

            }

            if (filtering.get("completed") != null) {
                builder.append(filtering.get("completed").value);
                builder.append(",");
            }

            if (filtering.get("open") != null) {
                builder.append(filtering.get("open").value);
                builder.append(",");
            }

            if (builder.length() > 0) {

                // drop the trailing comma
                builder.deleteCharAt(builder.toString().length() - 1);

                map.put("state", builder.toString());
            }
        }
        // Only the first page asks the server to calculate counts; later pages omit the key.
        if (page == 0) {
            map.put("calculateCounts", "1");
        }


        Disposable d = repository.getTasks(page, getProjectIdTask(), getStructureIdTask(), map, new BaseRepository.ApiCallBack<TaskResponse>() {
            @Override
            public void onSuccess(TaskResponse value) {
                // isUpdate is passed through unchanged, so the view decides whether to replace or
                // append the list. Exceptions go to onFailed(Throwable) here, not to the
                // network-error handler.
                view.onTasksLoad(value.getTasks(), value.getTaskCount(), isUpdate);
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onFailed(exception);
            }
        });
        compositeDisposable.add(d);
    }

    @Override
    public void getTasksWithPages(TreeSet<Integer> pages, HashMap<String, NoteFilterEntity> filtering, final boolean isUpdate) {
        Map<String, String> map = new HashMap<>();

        if (!filtering.isEmpty()) {
            if (filtering.get("user_id") != null) {
                map.put("user_id", filtering.get("user_id").value);
            }

            if (filtering.get("engineer_id") != null) {
                map.put("engineer_id", filtering.get("engineer_id").value);
            }
            if (filtering.get("end_review_date") != null) {
                map.put("end_review_date", filtering.get("end_review_date").value);
            }
            if (filtering.get("start_review_date") != null) {
                map.put("start_review_date", filtering.get("start_review_date").value);
            }

            if (filtering.get("start_review_date") != null) {
                map.put("start_review_date", filtering.get("start_review_date").value);
            }

            if (filtering.get("work_section_id") != null) {
                map.put("work_section_id", filtering.get("work_section_id").value);
            }

            if (filtering.get("search") != null) {
                map.put("search", filtering.get("search").value);
            }

            StringBuilder builder = new StringBuilder();

            if (filtering.get("inWork") != null) {
                builder.append(filtering.get("inWork").value);
                builder.append(",");

            }

            if (filtering.get("completed") != null) {
                builder.append(filtering.get("completed").value);
                builder.append(",");
            }

            if (filtering.get("open") != null) {
                builder.append(filtering.get("open").value);
                builder.append(",");
            }

            if (builder.length() > 0) {

                // drop the trailing comma
                builder.deleteCharAt(builder.toString().length() - 1);

                map.put("state", builder.toString());
            }
        }

        int page = pages.iterator().next();

        Disposable d = repository.getTasks(page, getProjectIdTask(), getStructureIdTask(), map, new BaseRepository.ApiCallBack<TaskResponse>() {
            @Override
            public void onSuccess(TaskResponse value) {
                view.onTasksLoad(value.getTasks(), value.getTaskCount(), isUpdate);
                // A failed page stops the chain; it and every later page stay in the set, since
                // removal happens only on success.
                if (!pages.isEmpty()) {
                    pages.remove(page);
                    if (!pages.isEmpty()) {
                        getTasksWithPages(pages, filtering, isUpdate);
                    }
                }
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onFailed(exception);
            }
        });
        compositeDisposable.add(d);
    }

    /**
     * {@link TaskContractInterface.Presenter#createdTask()}
     */
    @Override
    public void createdTask() {
        // Sends the editable copy. editTask calls this same method, so creating and saving edits
        // use one request, and success always reports onTaskCreate.
        Disposable d = repository.createOrUpdateTask(projectId, structureId, getTaskView().getTask(), new BaseRepository.ApiCallBack<BaseObject>() {
            @Override
            public void onSuccess(BaseObject value) {
                view.onTaskCreate();
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onEthernetError();
            }
        });
        compositeDisposable.add(d);
    }

    /**
     * {@link TaskContractInterface.Presenter#editTask()}
     */
    @Override
    public void editTask() {
        createdTask();
    }


    @Override
    public void setTaskProperty(int projectId, int structureId, UserEntity user) {
        this.projectId = projectId;
        this.structureId = structureId;
        this.user = user;
    }

    @Override
    public int getProjectIdTask() {
        return projectId;
    }

    @Override
    public int getStructureIdTask() {
        return structureId;
    }


    @Override
    public List<State> getStatus() {
        // Built once and cached, and the same list object is returned each time.
        if (taskStates.isEmpty()) {
            taskStates = (new State()).makeStates();
        }
        return taskStates;
    }

    @Override
    public int getStatusPosition(State state) {
        // Matches by state name against getStatus; the position of the first match is returned, or
        // -1 when the name is absent.
        List<State> list = getStatus();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(state.getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addComment(String content) {
        // An empty string is ignored. A new comment, with only its content set, is put at the
        // front of the editable task's comments so it shows at once.
        if (content.isEmpty())
            return;

        StructureNoteComment comment = new StructureNoteComment();
        comment.realmSet$content(content);
        getTaskView().getTask().getComments().add(0, comment);

        // An unsaved task only shows the local comment. A saved one sends it, and on success the
        // server's comment list replaces the local one, local entry included.
        if (getTaskView().getTask().getId() == 0) {
            view.updateComments(getTaskView().getTask().getComments());
        } else {
            Disposable d = repository.addComment(projectId, structureId, getTaskView().getTask().getId(), content, new BaseRepository.ApiCallBack<Task>() {
                @Override
                public void onSuccess(Task value) {
                    getTaskView().getTask().setComments(value.getComments());
                    view.updateComments(getTaskView().getTask().getComments());
                }

                @Override
                public void onServerError(String serverError) {
                    view.onFailed(serverError);
                }

                @Override
                public void onException(Throwable exception) {
                    view.onEthernetError();
                }
            });
            compositeDisposable.add(d);
        }
    }

    @Override
    public void addFile(String path) {

        // The file entry takes the full path, uses the file name as both filename and title, and
        // carries the current user. It goes to the front of the editable task's files.
        File file = new File(path);

        StructureNoteFile noteFile = new StructureNoteFile();
        noteFile.realmSet$full_path(path);
        noteFile.realmSet$filename(file.getName());
        noteFile.realmSet$title(file.getName());
        noteFile.realmSet$user(user);
        getTaskView().getTask().getFiles().add(0, noteFile);
        // Checks the id of the loaded `task`, which must be non-null. An unsaved task only shows
        // the new file, with isAfterLoad false.
        if (task.getId() != 0) {
            List<StructureNoteFile> files = new ArrayList<>();
            files.add(noteFile);
            // The one-element list yields a single upload. It runs on the io scheduler and its
            // result arrives on the main thread, where it may touch the view.
            files.forEach(f -> {
                compositeDisposable.add(
                        repository.uploadPhoto(projectId, structureId, task.getId(), f)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        responseObject -> {
                                            if (responseObject.isSuccess()) {
                                                try {
                                                    // The server id goes to the uploaded file itself,
                                                    // wherever it sits in the list.
                                                    f.realmSet$id(StructureNoteFileFactory.createFromJsonData(responseObject.getData()).realmGet$id());
                                                    view.updateFiles(getTaskView().getTask().getFiles(), true);
                                                } catch (Exception e) {
                                                    CrashlyticsHelper.log(e);
                                                    view.onFailed(e.getMessage());
                                                }
                                            } else {
                                                // The server answered but reported failure, so the
                                                // file keeps id 0 and stays in the list.
                                                view.onFailed(responseObject.getErrors());
                                            }
                                        },
                                        e -> {
                                            CrashlyticsHelper.log(e);
                                            e.printStackTrace();
                                            view.onFailed(e.getLocalizedMessage());
                                        })
                );
            });
        } else {
            view.updateFiles(getTaskView().getTask().getFiles(), false);
        }


    }

    @Override
    public void setStages(HashSet<WorkStage> stages) {
        // The stage list and the id list are both built by iterating the same unchanged set, so
        // ids line up by position with the stages. Duplicates were already merged by the set.
        getTaskView().getTask().setWorkStage(new ArrayList<>(stages));
        List<Integer> ids = new ArrayList<>();
        for (WorkStage ws : stages) {
            ids.add(ws.getId());
        }
        getTaskView().getTask().setWork_stage_ids(ids);
    }

    @Override
    public void getTime(Date date, AppCompatSpinner spinner) {

        // The date is cut to midnight to serve as the cache key, so any time of the same day finds
        // the same entry.
        Date findDate = clearHour(date);

        // With no engineer chosen (id 0), nothing is looked up or fetched.
        if (taskView.getTask().getEngineer().getId() == 0)
            return;

        List<Pair<Integer, Map<Date, List<String>>>> value = taskView.getEngineersAndTime();
        for (Pair<Integer, Map<Date, List<String>>> pair : value) {
            // pair.first is an Integer and unboxes for ==, so the comparison is numeric. More than
            // one pair can hold the same engineer, and each is checked.
            if (pair.first == taskView.getTask().getEngineer().getId()) {
                List<String> times = pair.second.get(findDate);
                // A cache hit shows the cached list whole, as the server returned it.
                if (times != null && !times.isEmpty()) {
                    view.onLoadTime(times, spinner, 0);
                    return;
                }
            }
        }

        // On a cache miss, or on an empty cached list, the times are fetched. The spinner goes
        // through the repository and comes back in the result, so the view fills the spinner that
        // asked.
        Disposable d = repository.getEngineerFreeTimes(getProjectIdTask(), taskView.getTask().getEngineer().getId(), date, spinner, new BaseRepository.ApiCallBack<Pair<List<String>, AppCompatSpinner>>() {
            @Override
            public void onSuccess(Pair<List<String>, AppCompatSpinner> value) {

                List<Pair<Integer, Map<Date, List<String>>>> pairList = taskView.getEngineersAndTime();
                int engineerId = taskView.getTask().getEngineer().getId();
                Map<Date, List<String>> m = new HashMap<>();
                m.put(findDate, value.first);
                // Each fetch adds a new pair with a one-entry map, even if the engineer already
                // has a pair, so the cache grows by one pair per fetched day.
                pairList.add(new Pair<>(engineerId, m));
                taskView.setEngineersAndTime(pairList);
                view.onLoadTime(value.first, value.second, 0);
            }

            @Override
            public void onServerError(String serverError) {
                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onEthernetError();
            }
        });
        compositeDisposable.add(d);
    }

    private Date clearHour(Date date) {
        // Returns the same day at 00:00:00.000 in the default time zone; 14:35:12.250 becomes
        // 00:00:00.000 that day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public TaskView getTaskView() {
        return taskView;
    }

    @Override
    public void updateTask(Task task) {
        // Replaces only the editable copy; `task` stays the baseline for taskIsEdited.
        taskView.setTask(task);
    }

    @Override
    public void removeFile(int id, String fullPath) {

        // Files of an accepted task can't be removed, and nothing is reported to the view.
        if (taskView.getTask().getState().getName().equals("accepted"))
            return;

        // Id 0 marks a file never uploaded: the first such entry with the same full path is
        // dropped locally. Uploaded files are deleted on the server, and its file list then
        // replaces the editable copy's list.
        if (id == 0) {
            List<StructureNoteFile> files = getTaskView().getTask().getFiles();
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).realmGet$id() == 0 && files.get(i).realmGet$full_path().equals(fullPath)) {
                    files.remove(i);
                    break;
                }
            }
            view.updateFiles(getTaskView().getTask().getFiles(), false);
        } else {
            Disposable d = repository.removePhoto(projectId, structureId, getTaskView().getTask().getId(), id, new BaseRepository.ApiCallBack<Task>() {
                @Override
                public void onSuccess(Task value) {
                    getTaskView().getTask().setFiles(value.getFiles());
                    view.updateFiles(getTaskView().getTask().getFiles(), false);
                }

                @Override
                public void onServerError(String serverError) {
                    view.onFailed(serverError);
                }

                @Override
                public void onException(Throwable exception) {
                    view.onEthernetError();
                }
            });
            compositeDisposable.add(d);
        }
    }

    @Override
    public boolean taskIsEdited() {
        // No loaded task counts as unedited, while an unsaved one always counts as edited.
        // Otherwise Task.equals decides between the loaded and the editable copy.
        if (task == null)
            return false;

        if (task.getId() == 0)
            return true;

        return !taskView.getTask().equals(task);
    }

    @Override
    public void getTaskHistory(int idTask) {
        // The task id comes from the caller, not from the task in taskView; the history list goes
        // straight to the view.
        Disposable d = repository.getHistoryTask(idTask, projectId, structureId, new BaseRepository.ApiCallBack<List<NoteHistoryEntity>>() {
            @Override
            public void onSuccess(List<NoteHistoryEntity> value) {
                view.onHistoryLoad(value);
            }

            @Override
            public void onServerError(String serverError) {

                view.onFailed(serverError);
            }

            @Override
            public void onException(Throwable exception) {
                view.onEthernetError();
            }
        });
        compositeDisposable.add(d);
    }


}
