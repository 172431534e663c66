/*
 * Like WorkStageApi, but it carries both WorkType and WorkStage lists alongside the id and title.
 * Every member is read through a getter, and lists that were never set come back as null.
 */
package ru.zaltelin.cds.entities.api;

import java.util.List;

import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;

public class WorkTypeApi {
    private int id;
    private String title;

    private List<WorkType> workTypes;
    private List<WorkStage> workStages;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<WorkType> getWorkTypes() {
        return workTypes;
    }

    public List<WorkStage> getWorkStages() {
        return workStages;
    }
}
