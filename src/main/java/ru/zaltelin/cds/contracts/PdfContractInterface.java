package ru.zaltelin.cds.contracts;

import android.content.Context;

import com.google.gson.JsonArray;

import java.io.InputStream;
import java.util.List;

import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.structure.Structure;

/**
 * Files are fetched by a String key from the API or a String id locally. Figures have API and
 * local forms for fetching, saving and removing.
 */
public interface PdfContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Draw file on pdf view
         *
         */
        void drawFile();

        /**
         * Set notes on tableView
         *
         */
        void setNotesList(Structure document);

        /**
         * View redraw
         *
         */
        void drawOrInvalidate(boolean isRemoved);

        /**
         * Set layers list
         *
         */
        void setLayersList(List<LayersEntity> layers);

        /**
         * Remove figures on pdf
         *
         * @param pdfFigureEntities - need to remove from pdf
         */
        void onSuccessPdfFigureRemoved(List<PdfFigureEntity> pdfFigureEntities);

        /**
         * Same name as Fragment.getContext(), so a Fragment view already provides it.
         */
        Context getContext();

        void setNoteTypes(List<NoteTypeEntity> noteTypeEntities);

        void setFiguresList(List<PdfFigureEntity> figuresList, boolean clearDb);
    }

    /**
     * saveLayers needs the document page count as size alongside the layers. removeFiguresApi also
     * needs the document id, while removeFiguresLocal takes only the list.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get file from docs
         */
        void getFileApi(String documentKey);

        /**
         * Save file
         *
         * @param inputStream - input stream
         */
        void saveFile(InputStream inputStream);

        /**
         * Get project entity
         */
        void getProjectLocal(boolean isChangedPage);

        /**
         * Get layers
         */
        void getLayers();

        /**
         * Get markers
         */
        void getNoteTypes();


        /**
         * Save layers
         *
         * @param result - layers api result
         * @param size   - document pages count
         */
        void saveLayers(List<LayersEntity> result, int size);

        /**
         * Create note types
         */
        void createNoteTypes();

        /**
         * Takes raw Gson JsonArray figures, unlike saveFiguresLocal, which takes PdfFigureEntity
         * objects.
         */
        void saveFigures(JsonArray figures);

        /**
         * Get local file by key
         *
         * @param id - file key
         */
        void getFileLocal(String id);

        /**
         * local get figures
         */
        void getFiguresLocal();

        /**
         * get figures from api
         */
        void getFiguresApi();

        /**
         * save figures to db
         *
         * @param figureEntityList - figures list
         */
        void saveFiguresLocal(List<PdfFigureEntity> figureEntityList, boolean isNew);

        /**
         * send figure to api
         *
         * @param figureEntity         - figure to api send
         */
        void saveFigureApi(PdfFigureEntity figureEntity);

        /**
         * api request for delete figures
         *
         * @param figuresToRemove  - figures to remove entity
         * @param documentId       - document id
         */
        void removeFiguresApi(List<PdfFigureEntity> figuresToRemove, int documentId);

        /**
         * remove figures from db
         *
         * @param figuresToRemove - figures to remove from bd
         */
        void removeFiguresLocal(List<PdfFigureEntity> figuresToRemove);
    }
}
