/*
 * Creates an unsaved FileEntity for a local path, storing the given id as its document_id.
 */
package ru.zaltelin.cds.factories;

import ru.zaltelin.cds.entities.FileEntity;

public class FileFactory {
    public static FileEntity create(String path, int id){
        FileEntity fileEntity = new FileEntity();
        fileEntity.path = path;
        fileEntity.document_id = id;

        return fileEntity;
    }
}
