/*
 * Declares the presenter and view roles for task lists and for a single task. The presenter loads
 * tasks and task history, requests filtered pages given as a set of page numbers plus a filter
 * map, and edits task properties, stages, files and comments. It also reports ownership and edit
 * state to callers. Every view callback has an empty default body, so a view overrides only the
 * results and mode switches it handles.
 */
package ru.zaltelin.cds.contracts;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.api.TaskCount;
import ru.zaltelin.cds.entities.filters.NoteFilterEntity;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.task.State;
import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.entities.task.TaskView;
import ru.zaltelin.cds.entities.task.WorkStage;

public interface TaskContractInterface {

    interface Presenter extends BasePresenterContractInterface {
        void getTaskHistory(int id);

        void getTasks(int id, HashMap<String, NoteFilterEntity> map, boolean fromHeader);

        /**
         * Pages arrive as a TreeSet, so iteration runs in ascending page order and each page
         * number appears at most once; for example, adding 3, 1 and 3 yields the pages 1 and 3.
         */
        void getTasksWithPages(TreeSet<Integer> pages, HashMap<String, NoteFilterEntity> map, boolean fromHeader);

        void getTime(Date date, AppCompatSpinner timeSpinner);

        void getFilteredTasks(Object tasks);

        TaskView getTaskView();

        void changeStatusStage(WorkStage stage, String time, String name);

        void prepareData(int id);

        void setTaskProperty(int property, int value, UserEntity user);

        /**
         * Stages come as a HashSet, so their order is undefined and equal stages, as judged by
         * WorkStage's equals and hashCode, collapse into one entry.
         */
        void setStages(HashSet<WorkStage> tasksData);

        /**
         * needRemove is a flag passed along with the attachment list.
         */
        void updateFiles(List<StructureNoteFile> attachments, boolean needRemove);

        void addFile(String path);

        void removeFile(int id, String fileId);

        int getStructureIdTask();

        int getProjectIdTask();

        List<State> getStatus();

        List<Task> sort(List<Task> tasks, int sortType);

        void lockStage(WorkStage stage);

        void addComment(String comment);

        int getStatusPosition(State state);

        void updateTask(Task task);

        void editTask();

        boolean taskIsEdited();

        boolean isOwner(UserEntity user);

        boolean isEditTask();

        void createdTask();

    }

    interface View extends BaseViewContractInterface {
        default void onTasksLoad(List<Task> task, TaskCount count, boolean refresh) {}

        default void onHistoryLoad(List<NoteHistoryEntity> note) {}

        default void onUpdateStage(List<WorkStage> stages) {}

        default void onLoadTime(List<String> time, AppCompatSpinner spinner, int position) {}

        default void onTaskCreate() {}

        default void onTaskEdited() {}

        default void setForViewing(TaskView task, boolean next) {}

        default void setForCreating(TaskView task) {}

        default void setForEditing(TaskView task) {}

        default void setForReview(TaskView task, boolean next) {}

        default void updateFiles(List<StructureNoteFile> attachments, boolean noUpdateSpinner) {}

        default void updateComments(List<StructureNoteComment> comments) {}
    }

}
