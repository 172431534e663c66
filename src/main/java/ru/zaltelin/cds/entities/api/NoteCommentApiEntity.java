/*
 * Comment content tied to a note by uuid, typed as a RequestQueueApiInterface.
 */
package ru.zaltelin.cds.entities.api;

import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class NoteCommentApiEntity implements RequestQueueApiInterface{
    public String note_uuid;
    public String content;
}
