package ru.zaltelin.cds.entities.api;

import com.google.gson.GsonBuilder;

import ru.zaltelin.cds.entities.queue.QueueObjectEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

/**
 * The uuid lets an offline-created mark be matched in the queue before it has a server id.
 */
public class NoteExtraMarkApiEntity implements RequestQueueApiInterface, QueueObjectEntity {
    public Integer id;
    public Integer noteId;
    public Float pX;
    public Float pY;
    public String noteUuid;
    public String uuid;

    /**
     * Leaves id null, so getIdentifier returns uuid; this is the form for offline-created marks.
     */
    public NoteExtraMarkApiEntity(Integer noteId,
                                  Float pX,
                                  Float pY,
                                  String noteUuid,
                                  String uuid) {
        this.noteId = noteId;
        this.pX = pX;
        this.pY = pY;
        this.noteUuid = noteUuid;
        this.uuid = uuid;
    }

    /**
     * With a non-zero id, getIdentifier returns the id instead of uuid.
     */
    public NoteExtraMarkApiEntity(Integer id,
                                  Integer noteId,
                                  Float pX,
                                  Float pY,
                                  String noteUuid,
                                  String uuid) {
        this.id = id;
        this.noteId = noteId;
        this.pX = pX;
        this.pY = pY;
        this.noteUuid = noteUuid;
        this.uuid = uuid;
    }

    @Override
    public String toJson() {
        // serializeNulls writes a null id or position as JSON null rather than dropping the key.
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }

    /**
     * In queue we should know - this request will update
     * or create something.
     * Rule is:
     *   If id, it means that object was updated and now we should updated him in queue
     *   If there is no id, it means that object was just offline created,
     *   and it have uuid for set id - locally and in queue
     * @return the id as string, or the uuid when there is no id
     */
    public String getIdentifier() {
        // Zero counts as no id: id 0 or null yields uuid, and id 15 yields "15".
        if (id != null && id != 0) {
            return id.toString();
        } else {
            return uuid;
        }
    }
}
