/*
 * Copies the fields of an Ntd into a new StructureNoteNtd, field by field.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.ntd.Ntd;
import ru.zaltelin.cds.entities.structure.StructureNoteNtd;

public class StructureNoteNtdFactory {
    /**
     * Six fields are copied as they are; any field of StructureNoteNtd that is not set here keeps
     * its default.
     */
    public static StructureNoteNtd ntdToStructureData(Ntd ntd) {
        StructureNoteNtd notesNtd = new StructureNoteNtd();
        notesNtd.realmSet$id(ntd.id);
        notesNtd.realmSet$title(ntd.title);
        notesNtd.realmSet$correctiveAction(ntd.correctiveAction);
        notesNtd.realmSet$description(ntd.description);
        notesNtd.realmSet$type(ntd.type);
        notesNtd.realmSet$isCritical(ntd.isCritical);
        return notesNtd;
    }
}
