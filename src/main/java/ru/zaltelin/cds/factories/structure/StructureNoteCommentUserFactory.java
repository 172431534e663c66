/*
 * Builds a StructureNoteCommentUser from id, name, sector and organization, storing the name in
 * the fullname field and keeping null values as given.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.structure.StructureNoteCommentUser;

public class StructureNoteCommentUserFactory {
    public static StructureNoteCommentUser create(int id, String name, String sector, String organization) {
        StructureNoteCommentUser structureNoteCommentUser = new StructureNoteCommentUser();
        structureNoteCommentUser.realmSet$id(id);
        structureNoteCommentUser.realmSet$fullname(name);
        structureNoteCommentUser.realmSet$sector(sector);
        structureNoteCommentUser.realmSet$organization(organization);
        return structureNoteCommentUser;
    }
}
