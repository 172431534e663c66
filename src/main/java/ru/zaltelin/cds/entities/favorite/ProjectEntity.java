package ru.zaltelin.cds.entities.favorite;

import java.util.ArrayList;
import java.util.List;

public class ProjectEntity {
    private String title;
    private int sort;
    /**
     * Children use the ru.zaltelin.cds.entities.ProjectEntity class, not this one. The list starts
     * empty.
     */
    private List<ru.zaltelin.cds.entities.ProjectEntity> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }

    public List<ru.zaltelin.cds.entities.ProjectEntity> getChildren() {
        return children;
    }
}
