/*
 * Pairs a title with Structure children. The list starts empty, and getChildren returns the stored
 * list itself.
 */
package ru.zaltelin.cds.entities.favorite;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.Structure;

public class StructureEntity {
    private String title;
    private List<Structure> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Structure> getChildren() {
        return children;
    }
}
