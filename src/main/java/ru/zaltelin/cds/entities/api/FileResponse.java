/*
 * Pairs a record id with its structure file and a note reference that holds only an id.
 */
package ru.zaltelin.cds.entities.api;

import ru.zaltelin.cds.entities.structure.StructureNoteFile;

public class FileResponse {
    public int id;
    public StructureNoteFile file;
    public FileNoteResponse note;
}
