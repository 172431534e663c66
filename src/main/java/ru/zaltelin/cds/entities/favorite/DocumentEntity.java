/*
 * Pairs a title with a list of StructureDocument children. The list starts empty, and getChildren
 * returns that same list, not a copy.
 */
package ru.zaltelin.cds.entities.favorite;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureDocument;

public class DocumentEntity {
    private String title;
    private List<StructureDocument> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<StructureDocument> getChildren() {
        return children;
    }
}
