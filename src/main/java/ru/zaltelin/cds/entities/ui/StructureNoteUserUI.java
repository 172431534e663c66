/*
 * UI holder for a user's organization, sector and full name, whose equality and hash depend only
 * on id, so same-id entries count as duplicates.
 */
package ru.zaltelin.cds.entities.ui;

public class StructureNoteUserUI {
    public String organization;
    public String sector;
    public String fullname;
    public int id;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StructureNoteUserUI)) {
            return false;
        }
        return this.id == ((StructureNoteUserUI)obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
