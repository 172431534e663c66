/*
 * Holds an id, a title and a type string, plus a list of nested WorkSection children, so sections
 * form a tree. The sections list has no default and can be null.
 */
package ru.zaltelin.cds.entities.task;

import java.io.Serializable;
import java.util.List;

public class WorkSection implements Serializable {

    private int id;
    private String title;
    private String type;
    private List<WorkSection> sections;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<WorkSection> getSections() {
        return sections;
    }
}
