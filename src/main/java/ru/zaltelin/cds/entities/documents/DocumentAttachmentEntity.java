/*
 * Plain holder that groups one structure's id and title with the note files attached to it.
 */
package ru.zaltelin.cds.entities.documents;

import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureNoteFile;

public class DocumentAttachmentEntity {
    public int structureId;

    public String structureTitle;
    public List<StructureNoteFile> files;
}
