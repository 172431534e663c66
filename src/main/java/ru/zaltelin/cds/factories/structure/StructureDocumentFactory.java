/*
 * Converts a ProjectDocumentEntity into a StructureDocument, copying id, title, type and deletion
 * time onto the document and moving the flat file id and file path into a nested
 * StructureDocumentFile.
 */
package ru.zaltelin.cds.factories.structure;

import ru.zaltelin.cds.entities.ProjectDocumentEntity;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureDocumentFile;

public class StructureDocumentFactory {
    public static StructureDocument createFromProjectDocument(ProjectDocumentEntity projectDocumentEntity) {
        StructureDocument structureDocument = new StructureDocument();
        structureDocument.realmSet$id(projectDocumentEntity.id);
        structureDocument.realmSet$title(projectDocumentEntity.title);
        structureDocument.realmSet$type(projectDocumentEntity.type);
        structureDocument.realmSet$deleted_at(projectDocumentEntity.deleted_at);
        // The source keeps file data in flat fields, while the structure model expects a separate
        // file object attached to the document.
        StructureDocumentFile structureDocumentFile = new StructureDocumentFile();
        structureDocumentFile.realmSet$id(projectDocumentEntity.file_id);
        structureDocumentFile.realmSet$full_path(projectDocumentEntity.file_full_path);
        structureDocument.realmSet$file(structureDocumentFile);
        return structureDocument;
    }
}
