/*
 * Holds a fixed work type id and title. It is Serializable, so it can be passed in an Intent or
 * Bundle.
 */
package ru.zaltelin.cds.entities.task;

import java.io.Serializable;

public class WorkType implements Serializable {

    private int id;
    private String title;

    public WorkType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
