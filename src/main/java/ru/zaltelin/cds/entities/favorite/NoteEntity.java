/*
 * Pairs a title with StructureNote children. The list starts empty, and the getter returns that
 * live list.
 */
package ru.zaltelin.cds.entities.favorite;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureNote;

public class NoteEntity {
    private String title;
    private List<StructureNote> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<StructureNote> getChildren() {
        return children;
    }
}
