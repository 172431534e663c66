/*
 * Wraps a comment text and the uuid of its note into a comment request; neither value is checked.
 */
package ru.zaltelin.cds.factories.api;

import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;

public class NoteCommentApiFactory {

    public static NoteCommentApiEntity create(String note_uuid, String comment) {
        NoteCommentApiEntity noteCommentApiEntity = new NoteCommentApiEntity();

        noteCommentApiEntity.content = comment;
        noteCommentApiEntity.note_uuid = note_uuid;

        return noteCommentApiEntity;
    }
}
