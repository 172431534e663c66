/*
 * Builds a DocumentAttachmentEntity by assigning the structure id, structure title and file list
 * arguments straight to the entity's public fields.
 */
package ru.zaltelin.cds.factories.documents;

import java.util.List;

import ru.zaltelin.cds.entities.documents.DocumentAttachmentEntity;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;

public class DocumentAttachmentFactory {
    public static DocumentAttachmentEntity create(int structureId, String structure_title, List<StructureNoteFile> list) {
        DocumentAttachmentEntity documentAttachmentEntity = new DocumentAttachmentEntity();
        documentAttachmentEntity.structureId = structureId;
        documentAttachmentEntity.structureTitle = structure_title;
        // The list reference itself is stored, so later changes to the caller's list show through
        // the entity.
        documentAttachmentEntity.files = list;
        return documentAttachmentEntity;
    }
}
