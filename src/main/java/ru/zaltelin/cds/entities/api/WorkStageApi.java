/*
 * Read-only id and title with a list of WorkStage items; there are no setters, and the list stays
 * null unless something sets the field.
 */
package ru.zaltelin.cds.entities.api;

import java.util.List;

import ru.zaltelin.cds.entities.task.WorkStage;

public class WorkStageApi {
    private int id;
    private String title;

    private List<WorkStage> workStages;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<WorkStage> getWorkStages() {
        return workStages;
    }
}
