/*
 * Holds a Task, its Engineer list and a list of entries, each pairing an integer with a map from
 * dates to string lists.
 */
package ru.zaltelin.cds.entities.task;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TaskView {

    private Task task;
    private List<Engineer> engineers;
    /**
     * The field starts as an empty list, so the getter returns non-null until a setter call passes
     * null. The getter hands out the stored list itself.
     */
    private List<Pair<Integer, Map<Date, List<String>>>> engineersAndTime = new ArrayList<>();

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setEngineers(List<Engineer> engineers) {
        this.engineers = engineers;
    }

    public List<Pair<Integer, Map<Date, List<String>>>> getEngineersAndTime() {
        return engineersAndTime;
    }

    public void setEngineersAndTime(List<Pair<Integer, Map<Date, List<String>>>> engineersAndTime) {
        this.engineersAndTime = engineersAndTime;
    }
}
