/*
 * Builds a DocumentFileEntity by assigning the id, type, title and full path arguments directly to
 * its public fields, with no checks or defaults.
 */
package ru.zaltelin.cds.factories.documents;

import ru.zaltelin.cds.entities.documents.DocumentFileEntity;

public class DocumentFileFactory {
    public static DocumentFileEntity create(int id, String type, String title, String full_path) {
        DocumentFileEntity documentFileEntity = new DocumentFileEntity();
        documentFileEntity.id = id;
        documentFileEntity.type = type;
        documentFileEntity.title = title;
        documentFileEntity.full_path = full_path;
        return documentFileEntity;
    }
}
