package ru.zaltelin.cds.contracts;

import android.content.Context;

import java.util.List;

import ru.zaltelin.cds.entities.NtdEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;

/**
 * Note screens: View covers the full note, ViewFiles only gets the save signal, and one Presenter
 * serves both with API and local variants.
 */
public interface NoteContractInterface {

    /**
     * Update callbacks receive the whole StructureNote, so the view reads the changed files, fine
     * or retention count from that note.
     */
    interface View extends BaseViewContractInterface {

        /**
         * Get history
         */
        void getHistory();

        /**
         * Get ntd
         */
        void getNtd();

        /**
         * Update note files
         *
         * @param noteEntity - structure note
         */
        void updateNoteFile(StructureNote noteEntity);

        /**
         * Update note fine
         *
         * @param noteEntity - structure note
         */
        void updateNoteFine(StructureNote noteEntity);

        /**
         * Update note retention count
         *
         * @param noteEntity - structure note
         */
        void updateNoteRetentionCount(StructureNote noteEntity);

        /**
         * Set all ntd
         *
         * @param list - ntd list
         */
        void setNtd(NtdEntity list);

        /**
         * Created note success
         *
         * @param structureNote - note
         */
        void onSuccessNoteApiCreated(StructureNote structureNote);

        /**
         * Show toasts and back to previous activity
         */
        void onSuccessNoteSaved();

        /**
         * Note image photo recognition process
         *
         * @param structureNote      - result note
         * @param recognizeTextModel - note text
         */
        void onSuccessProcessPhotoRecognition(StructureNote structureNote, String recognizeTextModel);

        /**
         * Note removed
         */
        void onSuccessNoteRemove();

        /**
         * Comment added to note
         *
         * @param res               - note
         * @param structureComments - note comments
         */
        void addNoteCommentSuccess(StructureNote res, List<StructureNoteComment> structureComments);

        /**
         * File added to note
         *
         * @param res           - note
         * @param structureFile - added file
         */
        void addNoteFileSuccess(StructureNote res, StructureNoteFile structureFile);

        /**
         * Same name as the ContextWrapper method, so an Activity already provides it.
         */
        Context getBaseContext();
    }

    /**
     * Repeats onSuccessNoteSaved so a files-only screen can get the save result without the full
     * View.
     */
    interface ViewFiles extends BaseViewContractInterface {

        /**
         * Show toasts and back to previous activity
         */
        void onSuccessNoteSaved();
    }

    /**
     * Local save, remove and replace take the owning Structure to locate the note. Among API
     * calls, only removeNoteApi and removeNoteFileApi also take it. addNoteFileApi takes the name
     * and the path separately.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Create Note in api
         *
         * @param noteEntity - new note
         */
        void createNoteFromDocumentApi(StructureNote noteEntity);

        /**
         * Send new note model in api
         *
         * @param note - new note
         */
        void createNoteApi(StructureNote note);

        /**
         * Update note in api
         *
         * @param note - new note
         */
        void updateNoteApi(StructureNote note);

        /**
         * Local saving
         *
         * @param structure - structure where to save note
         * @param note      - new note
         * @param files     - note files
         */
        void saveNoteLocal(Structure structure, StructureNote note, String[] files);

        /**
         * Remove note local
         *
         * @param structure - structure in which to find and delete notes
         * @param note      - note for delete
         */
        void removeNoteLocal(Structure structure, StructureNote note);

        /**
         * Replace note local
         *
         * @param structure - structure in which to find and replace notes
         * @param note      - note for replace
         */
        void replaceNoteLocal(Structure structure, StructureNote note);

        /**
         * Update project
         *
         * @param project      - project entity
         * @param structure    - structure entity
         * @param needDownload - need to download files for project
         */
        void updateProjectLocal(ProjectEntity project, Structure structure, boolean needDownload);

        /**
         * Get ntd local
         */
        void getNtdLocal();

        /**
         * Remove note from api
         *
         * @param structure - note structure
         * @param note      - note for delete
         */
        void removeNoteApi(Structure structure, StructureNote note);

        /**
         * Add comment to note
         *
         * @param note    - note for add comment
         * @param comment - comment to add
         */
        void addNoteCommentApi(StructureNote note, StructureNoteComment comment);

        /**
         * Add file to note
         *
         * @param note     - note for add file
         * @param fileName - file to add name
         * @param filePath - file to add path
         */
        void addNoteFileApi(StructureNote note, String fileName, String filePath);

        /**
         * Remove note file
         *
         * @param structure - note structure
         * @param note - note for remove file
         * @param fileId - file to remove id
         */
        void removeNoteFileApi(Structure structure, StructureNote note, int fileId);

        /**
         * Find notes by root structure
         *
         * @param structure     - root structure
         * @param needReFindSql - need to search again
         */
        public void findByRootStructureId(Structure structure, boolean needReFindSql);

    }
}
