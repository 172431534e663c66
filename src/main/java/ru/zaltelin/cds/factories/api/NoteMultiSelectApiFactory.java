/*
 * Builds a request that applies one deadline date string to several notes, storing the given id
 * array itself rather than a copy.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.NoteMultiSelectApiEntity;

public class NoteMultiSelectApiFactory {
    public static NoteMultiSelectApiEntity create(Integer[] noteIds, String date) {
        NoteMultiSelectApiEntity multiSelectRequest = new NoteMultiSelectApiEntity();

        multiSelectRequest.noteIds = noteIds;
        multiSelectRequest.date_deadline = date;

        return multiSelectRequest;
    }
}
