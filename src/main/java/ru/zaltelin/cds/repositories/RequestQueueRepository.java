/*
 * Keeps requests queued in the local database and replays them against the server. Rows are read,
 * added, updated, searched and removed through the request-queue DAO. sendData maps a row's type
 * string, url and payload to the matching API call. The payload arrives as
 * RequestQueueApiInterface and is cast to the concrete entity each type expects.
 */
package ru.zaltelin.cds.repositories;

import android.util.Log;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.RequestQueueEntity;
import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;
import ru.zaltelin.cds.entities.api.NoteExtraMarkApiEntity;
import ru.zaltelin.cds.entities.api.NoteFileApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;

public class RequestQueueRepository extends BaseRepository {
    public RequestQueueRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<List<RequestQueueEntity>> getData() {
        return db.requestQueueDao().getAll();
    }

    /**
     * For "add_note_comment" and "add_note_file", a null payload produces null instead of a
     * Single, so callers must check before subscribing. The other types cast the payload directly.
     */
    public Single<ApiResultObject> sendData(String type, String url, RequestQueueApiInterface data) {
        switch (type) {
            case "add_note_comment":
                if (data != null) {
                    return apiService.addNoteCommentQueue(url, (NoteCommentApiEntity) data);
                }
                return null;
            case "create_note":
                break;
            case "remove_note":
            case "remove_note_file":
                // Both are a DELETE of the queued url, with no body.
                return apiService.removeNoteQueue(url);
            case "update_note":
                return apiService.updateNoteQueue(url, (NoteApiEntity) data);
            case "add_note_file":
                if (data != null) {
                    return apiService.addNoteFileQueue(url, (NoteFileApiEntity) data);
                } else {
                    return null;
                }
            case "add_note_extra_mark":
                return apiService.addNoteExtraMark((NoteExtraMarkApiEntity) data);
            case "remove_note_extra_mark":
                // The removal is addressed by the payload's identifier rather than by the queued
                // url.
                return apiService.removeNoteExtraMark(((NoteExtraMarkApiEntity) data).getIdentifier());
            case "create_pdf_figure":
                return apiService.saveDocumentFigureQueue(url, (PdfFigureApiEntity) data);

            case "remove_pdf_figure":
                return apiService.removeDocumentFiguresQueue(url, (PdfFigureRemoveApiEntity) data);
        }
        
        // Note creation and any unknown type
        NoteApiEntity noteEntity = (NoteApiEntity) data;
        // A payload with document_id goes to the document-note endpoint; without it, a plain note
        // is created.
        if (noteEntity.document_id != null) {
            return apiService.addNoteToDocumentQueue(url, noteEntity);
        } else {
            return apiService.addNoteQueue(url, noteEntity);
        }
    }

    public Single<Long> addData(RequestQueueEntity requestQueueEntity) {
        return db.requestQueueDao().insert(requestQueueEntity);
    }

    public Single<Integer> updateData(RequestQueueEntity requestQueueEntity) {
        return db.requestQueueDao().update(requestQueueEntity);
    }

    public Single<RequestQueueEntity> findItemByData(String data) {
        return db.requestQueueDao().findByData(data);
    }

    public Single<RequestQueueEntity> findItemByUuid(String uuid) {
        return db.requestQueueDao().findByUuid(uuid);
    }

    public Single<RequestQueueEntity> findNoteByUuid(String uuid) {
        return db.requestQueueDao().findNoteByUuid(uuid);
    }

    public Single<Integer> countAddNoteFilesByUuid(String uuid) {
        return db.requestQueueDao().countAddNoteFilesByUuid(uuid);
    }

    /**
     * Builds the JSON text "client_upload_id":"<uploadId>" for the DAO to search for within the
     * stored payloads of the note's uuid. Example: uploadId u1 gives "client_upload_id":"u1".
     */
    public Single<RequestQueueEntity> findAddNoteFileByClientUploadId(String uuid, String uploadId) {
        String fragment = "\"client_upload_id\":\"" + uploadId + "\"";
        return db.requestQueueDao().findAddNoteFileByUploadIdFragment(uuid, fragment);
    }

    public Single<Integer> removeData(RequestQueueEntity requestQueueEntity) {
        Log.d("qwwe","removing data from request repo");
        return db.requestQueueDao().delete(requestQueueEntity);
    }

    /**
     * Looks the row up by its stored data and deletes it; flatMap flattens the nested Single
     * produced by map. When no entity is found, the result is -1 instead of a deleted-row count.
     * Runs on io and emits on the main thread.
     */
    public Single<Integer> removeLocalData(String data) {
        return db.requestQueueDao()
                .findByData(data)
                .map((entity) -> {
                    if (entity != null)
                        return db.requestQueueDao().delete(entity);
                    else
                        return Single.just(-1);
                })
                .flatMap(single -> single)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
