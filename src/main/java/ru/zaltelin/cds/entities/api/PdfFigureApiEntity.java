/*
 * Describes one figure on a document by type, points string, user, uuid and creation time, typed
 * as a queue request.
 */
package ru.zaltelin.cds.entities.api;

import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class PdfFigureApiEntity implements RequestQueueApiInterface {
    public int id;
    public int user_id;
    public int document_id;
    public String type;
    public String points;
    public String uuid;
    public String created_at;
}
