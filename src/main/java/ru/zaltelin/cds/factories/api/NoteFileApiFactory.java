/*
 * Builds a note file upload request from the note uuid, a file name and its data string, copying
 * all three unchanged.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.NoteFileApiEntity;

public class NoteFileApiFactory {

    public static NoteFileApiEntity create(String note_uuid, String filename, String data) {
        NoteFileApiEntity noteFileApiEntity = new NoteFileApiEntity();

        noteFileApiEntity.filename = filename;
        noteFileApiEntity.data = data;
        noteFileApiEntity.note_uuid = note_uuid;

        return noteFileApiEntity;
    }
}
