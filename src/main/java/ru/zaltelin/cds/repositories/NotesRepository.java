/*
 * Gathers every note operation in one place. Most methods forward a call to the API service and
 * return its Single unchanged. Note types are the only data read from or written to the local
 * database. Several methods reorder their arguments before calling the service, so the parameter
 * order here does not always match the service's. The common-notes methods pick between a plain
 * endpoint and one that also calculates counts.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.domain.file.PhotoRecognitionApi;
import ru.zaltelin.cds.domain.note.PrescriptionSubcontractorApi;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;
import ru.zaltelin.cds.entities.api.NoteExtraMarkApiEntity;
import ru.zaltelin.cds.entities.api.NoteFileApiEntity;
import ru.zaltelin.cds.entities.api.NoteMultiSelectApiEntity;
import ru.zaltelin.cds.entities.api.SheetDataApiEntity;

public class NotesRepository extends BaseRepository {
    public NotesRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * withCounts chooses between two separate endpoints, not a flag on one request.
     */
    public Single<ApiResultObject> getCommonNotes(int limit, int offset, boolean withCounts) {
        if (withCounts)
            return apiService.getCommonNotesCalculateCounts(limit, offset);
        else
            return apiService.getCommonNotes(limit, offset);
    }

    /**
     * The counts marker is appended with the separator the query needs: with withCounts, "list"
     * becomes "list?calculateCounts" and "list?a=1" becomes "list?a=1&calculateCounts". Without
     * it, getParam is sent unchanged. A null getParam throws only when withCounts is true, because
     * contains is then called on it.
     */
    public Single<ApiResultObject> getCommonNotesFilters(String getParam, int limit, int offset, boolean withCounts) {
        if (withCounts && getParam.contains("?"))
            getParam += "&calculateCounts";
        else if (withCounts)
            getParam += "?calculateCounts";


        return apiService.getCommonNotesFilters(getParam, limit, offset);
    }

    /**
     * Note types come from the local database only, filtered by document id.
     */
    public Single<List<NoteTypeEntity>> getNoteTypes(int documentId) {
        return db.noteTypesDao().getAll(documentId);
    }

    public Single<List<Long>> createNoteTypes(List<NoteTypeEntity> noteTypePojos) {
        return db.noteTypesDao().insertMany(noteTypePojos);
    }

    /**
     * Returns the Integer the DAO update produces, unlike createNoteTypes, which returns a list.
     */
    public Single<Integer> updateNoteTypes(List<NoteTypeEntity> noteTypePojos) {
        return db.noteTypesDao().updateMany(noteTypePojos);
    }

    public Single<ApiResultObject> getNoteApi(int projectId, int documentId, int noteId) {
        return apiService.getNote(projectId, documentId, noteId);
    }

    /**
     * The entity is the first parameter here but goes last to the service, after documentId and
     * projectId.
     */
    public Single<ApiResultObject> addNoteApi(NoteApiEntity noteApiPojo, int documentId, int projectId) {
        return apiService.addNote(documentId, projectId, noteApiPojo);
    }

    public Single<ApiResultObject> addNotePrescription(int documentId, int noteId) {
        return apiService.addNotePrescription(documentId, noteId);
    }

    public Single<ApiResultObject> addNotePrescriptionSubcontractor(int documentId, PrescriptionSubcontractorApi data) {
        return apiService.addNotePrescriptionSubcontractor(documentId, data);
    }

    public Single<ApiResultObject> addNoteNoticeFine(int documentId, int noteId) {
        return apiService.addNoteNoticeFine(documentId, noteId);
    }
    public Single<ApiResultObject> addNoteAktFixation(int documentId, int noteId) {
        return apiService.addNoteAktFixation(documentId, noteId);
    }
    public Single<ApiResultObject> addNoteFineManual(int documentId, int projectId, int noteId) {
        return apiService.addNoteFineManual(documentId, projectId, noteId);
    }

    /**
     * Same reordering as addNoteApi, with the noteId of an existing note added before the entity.
     */
    public Single<ApiResultObject> addNoteFromDocumentApi(NoteApiEntity noteApiPojo, int documentId, int projectId, int noteId) {
        return apiService.addNoteToDocument(documentId, projectId, noteId, noteApiPojo);
    }

    public Single<ApiResultObject> updateNoteApi(NoteApiEntity noteApiPojo, int documentId, int projectId, int noteId) {
        return apiService.updateNote(documentId, projectId, noteId, noteApiPojo);
    }

    /**
     * Unlike the other add methods, this returns a result array.
     */
    public Single<ApiResultArray> addNoteCommentApi(NoteCommentApiEntity noteCommentApiPojo, int documentId, int projectId, int noteId) {
        return apiService.addNoteComment(documentId, projectId, noteId, noteCommentApiPojo);
    }

    public Single<ApiResultObject> addNoteFileApi(NoteFileApiEntity noteFileApiPojo, int documentId, int projectId, int noteId) {
        return apiService.addNoteFile(documentId, projectId, noteId, noteFileApiPojo);
    }

    public Single<ApiResultObject> addNoteExtraMark(NoteExtraMarkApiEntity noteExtraMarkApiPojo) {
        return apiService.addNoteExtraMark(noteExtraMarkApiPojo);
    }

    /**
     * Only the entity's identifier is sent; the rest of the entity is ignored.
     */
    public Single<ApiResultObject> removeNoteExtraMark(NoteExtraMarkApiEntity noteExtraMarkApiPojo) {
        return apiService.removeNoteExtraMark(noteExtraMarkApiPojo.getIdentifier());
    }

    public Single<ApiResultObject> processNotePhotoRecognition(PhotoRecognitionApi data) {
        return apiService.processNotePhotoRecognition(data);
    }

    /**
     * Removes on the server only; nothing is changed locally.
     */
    public Single<ApiResultObject> removeNoteApi(int documentId, int projectId, int noteId) {
        return apiService.removeNote(documentId, projectId, noteId);
    }

    public Single<ApiResultObject> removeNoteFileApi(int documentId, int projectId, int noteId, int fileId) {
        return apiService.removeNoteFile(documentId, projectId, noteId, fileId);
    }

    public Single<ApiResultArray> getNoteHistory(int documentId, int noteId) {
        return apiService.getNoteHistory(documentId, noteId);
    }

    public Single<ApiResultObject> sendNotesMultiSelectApi(int documentId, int noteId, NoteMultiSelectApiEntity data) {
        return apiService.notesMultiSelect(documentId, noteId, data);
    }

    public Single<ApiResultObject> getFilteredInspectionNotes(int organizationId, int documentId) {
        return apiService.getFilteredInspectionNotes(organizationId, documentId);
    }

    public Single<ApiResultObject> createInspectionSheet(int organizationId, int documentId, SheetDataApiEntity data) {
        return apiService.createInspectionSheet(organizationId, documentId, data);
    }
}
