/*
 * Models one task with its state, dates, section, type, engineer, stages, comments and files.
 * makeTask builds a new open task dated today. The full constructor fills everything else. equals
 * defines sameness by four things only: the stage id set (order ignored), review_datetimes,
 * workSection and engineer. hashCode hashes those same four, folding stage ids with an order-free
 * sum so that tasks equal under equals share a hash.
 */
package ru.zaltelin.cds.entities.task;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.zaltelin.cds.api.BaseObject;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.structure.StructureNoteUser;

/**
 * Task entity
 */

public class Task extends BaseObject implements Serializable {

    private int id;
    /**
     * Has no default, so it stays null unless a constructor or setter provides it; equals treats
     * null differently from an empty list.
     */
    private List<Integer> work_stage_ids;
    private String created_at;
    private String updated_at;
    /**
     * Starts empty, but the full constructor replaces it with whatever it is given, including
     * null.
     */
    private List<String> review_datetimes = new ArrayList<>();

    private State state;
    private String delete_at;
    private WorkSection workSection;
    private WorkType workType;
    private Engineer engineer;
    public StructureNoteUser user;
    private List<WorkStage> workStage = new ArrayList<>();
    private List<StructureNoteComment> comments = new ArrayList<>();
    private List<StructureNoteFile> files = new ArrayList<>();
    private boolean hasFiles;
    private boolean hasComments;
    private boolean isEngineer;


    /**
     * Sets only state and created_at; work_stage_ids stays null and the other lists start empty.
     */
    public Task(State state, String created_at) {
        this.state = state;
        this.created_at = created_at;
    }

    public static Task makeTask() {
        // Index 0 of makeStates is the "open" state.
        State state = new State().makeStates().get(0);

        // Formats today's date as day, month and four-digit year separated by dots, in the
        // device's default time zone.
        String createdAt = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        return new Task(state, createdAt);
    }

    public Task(int id, List<Integer> work_stage_ids, String created_at, List<String> review_datetimes, State state, String delete_at, WorkSection workSection, WorkType workType
            , Engineer engineer, StructureNoteUser user, List<WorkStage> workStage, List<StructureNoteComment> comments, List<StructureNoteFile> files, boolean isEngineer) {

        this.id = id;
        this.work_stage_ids = work_stage_ids;
        this.created_at = created_at;
        this.review_datetimes = review_datetimes;

        this.state = state;
        this.delete_at = delete_at;
        this.workSection = workSection;
        this.workType = workType;
        this.engineer = engineer;
        this.user = user;
        this.workStage = workStage;
        this.comments = comments;
        this.files = files;
        this.isEngineer = isEngineer;
    }

    public boolean isHasFiles() {
        return hasFiles;
    }

    public boolean isHasComments() {
        return hasComments;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getWork_stage_ids() {
        return work_stage_ids;
    }

    public void setWork_stage_ids(List<Integer> work_stage_ids) {
        this.work_stage_ids = work_stage_ids;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<String> getReview_datetimes() {
        return review_datetimes;
    }

    public void setReview_datetimes(List<String> review_datetimes) {
        this.review_datetimes = review_datetimes;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(String delete_at) {
        this.delete_at = delete_at;
    }

    public boolean taskIsDelete() {
        // Any non-null delete_at counts as deleted.
        return getDelete_at() != null;
    }

    public WorkSection getWorkSection() {
        return workSection;
    }

    public void setWorkSection(WorkSection workSection) {
        this.workSection = workSection;
    }

    public WorkType getWorkType() {
        return workType;
    }

    public void setWorkType(WorkType workType) {
        this.workType = workType;
    }

    public Engineer getEngineer() {
        return engineer;
    }

    public StructureNoteUser getUser() {
        return user;
    }

    public void setUser(StructureNoteUser user) {
        this.user = user;
    }

    public List<WorkStage> getWorkStage() {
        return workStage;
    }

    public void setWorkStage(List<WorkStage> workStage) {
        this.workStage = workStage;
    }

    public List<StructureNoteComment> getComments() {
        return comments;
    }

    public void setComments(List<StructureNoteComment> comments) {
        this.comments = comments;
    }

    public List<StructureNoteFile> getFiles() {
        return files;
    }

    public void setFiles(List<StructureNoteFile> files) {
        this.files = files;
    }

    /**
     * Ignores id, state, created_at, user, workType, comments and files, so two tasks that differ
     * only in those compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Task)) return false;
        Task task = (Task) o;
        boolean equalsStages = true;
        // If both id lists are null this block is skipped, and the stages count as equal.
        if (task.getWork_stage_ids() != null || getWork_stage_ids() != null) {
            // Both lists present but with different sizes means not equal; reaching the else at
            // 671 means exactly one list is null.
            if (!(task.getWork_stage_ids() != null && getWork_stage_ids() != null && (task.getWork_stage_ids().size() > getWork_stage_ids().size() || task.getWork_stage_ids().size() < getWork_stage_ids().size()))) {
                if (task.getWork_stage_ids() != null && getWork_stage_ids() != null) {
                    // Both lists are sorted in place, so calling equals reorders the callers'
                    // lists. For example, [3,1] and [1,3] both become [1,3] and then match element
                    // by element.
                    task.getWork_stage_ids().sort((integer, integer2) -> {
                        return integer > integer2 ? 1 : -1;
                    });
                    getWork_stage_ids().sort((integer, integer2) -> {
                        return integer > integer2 ? 1 : -1;
                    });
                    // After sorting, a mismatch at any position means the two id sets differ.
                    for (int i = 0; i < task.getWork_stage_ids().size(); i++) {
                        if (!task.getWork_stage_ids().get(i).equals(getWork_stage_ids().get(i))) {
                            equalsStages = false;
                            break;
                        }
                    }
                } else {
                    equalsStages = false;
                }
            } else {
                equalsStages = false;
            }
        }

        // Unlike stage ids, review date-times must match in the same order.
        boolean review_datetimesEquals = Objects.equals(review_datetimes, task.review_datetimes);
        boolean WorkSectionEquals = Objects.equals(getWorkSection(), task.getWorkSection());
        boolean EngineerPartitionEquals = Objects.equals(getEngineer(), task.getEngineer());

        // Each of the four partial results is logged under the "equalsTask" tag before combining.
        Log.d("equalsTask", String.valueOf(equalsStages));
        Log.d("equalsTask", String.valueOf(review_datetimesEquals));
        Log.d("equalsTask", String.valueOf(WorkSectionEquals));
        Log.d("equalsTask", String.valueOf(EngineerPartitionEquals));

        return equalsStages && review_datetimesEquals &&
                WorkSectionEquals && EngineerPartitionEquals;
    }

    @Override
    public int hashCode() {
        // Summing element hashes ignores order, matching equals. For example, [1,3] and [3,1] both
        // give 4, and a null or empty list gives 0.
        int stagesHash = 0;
        if (getWork_stage_ids() != null) {
            for (Integer stageId : getWork_stage_ids()) {
                stagesHash += Objects.hashCode(stageId);
            }
        }
        return Objects.hash(stagesHash, review_datetimes, getWorkSection(), getEngineer());
    }

    public boolean isEngineer() {
        return isEngineer;
    }

    public void setEngineer(Engineer engineer) {
        this.engineer = engineer;
    }
}
