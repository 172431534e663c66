/*
 * Bundles a TaskCount summary with a list of tasks and a breadcrumb trail. All three are read-only
 * through getters and stay null unless something sets the fields.
 */
package ru.zaltelin.cds.entities.api;

import java.util.List;

import ru.zaltelin.cds.entities.task.Task;
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem;

public class TaskResponse {
    private TaskCount taskCount;
    private List<Task> tasks;
    private List<BreadcrumbItem> breadcrumbs;

    public List<BreadcrumbItem> getBreadcrumbs() {
        return breadcrumbs;
    }

    public TaskCount getTaskCount() {
        return taskCount;
    }

    public List<Task> getTasks() {
        return tasks;
    }
}
