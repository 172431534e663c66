/*
 * Attaches a named file's data string to a note identified by uuid, typed as a
 * RequestQueueApiInterface.
 */
package ru.zaltelin.cds.entities.api;

import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class NoteFileApiEntity implements RequestQueueApiInterface {
    public String note_uuid;
    public String filename;
    public String data;
}
