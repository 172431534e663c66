/*
 * Serves the PDF viewer's data: it downloads raw files from the API and caches them as file
 * entities. It keeps layers locally per document and syncs drawn figures both with the server and
 * with the local figure table. Figures can be removed locally in two ways, by entity list or by
 * uuids within a document.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.FileEntity;
import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.api.PdfFigureApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity;

public class PdfRepository extends BaseRepository {
    public PdfRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * Unlike the other calls, this returns an Observable of the raw response body, and uri is
     * passed through as given.
     */
    public Observable<ResponseBody> getFileApi(String uri) {
        return apiService.getDocument(uri);
    }

    /**
     * Reads a file entity from the local database by id.
     */
    public Single<FileEntity> getFileLocal(int id) {
        return db.fileDao().get(id);
    }

    public Single<Long> saveFile(FileEntity fileEntity) {
        return db.fileDao().insert(fileEntity);
    }

    /**
     * Layers are stored only locally and are looked up by document id.
     */
    public Single<List<LayersEntity>> getLayers(int documentId) {
        return db.layersDao().getByDocId(documentId);
    }

    public Single<List<Long>> saveLayers(List<LayersEntity> layersPojo) {
        return db.layersDao().insertMany(layersPojo);
    }

    /**
     * Returns the Integer from the DAO update, not ids.
     */
    public Single<Integer> updateLayers(List<LayersEntity> layersList) {
        return db.layersDao().updateItems(layersList);
    }

    public Single<ApiResultArray> getFiguresApi(int documenId) {
        return apiService.getDocumentFigures(documenId);
    }

    public Single<List<PdfFigureEntity>> getFiguresLocal(int documenId) {
        return db.pdfFigureDao().getAll(documenId);
    }

    /**
     * Sends one figure entity for the document to the server; the local table is updated only
     * through the local methods.
     */
    public Single<ApiResultObject> saveFigureApi(PdfFigureApiEntity figureApiPojo, int documentId) {
        return apiService.saveDocumentFigure(documentId, figureApiPojo);
    }

    public Single<List<Long>> saveFiguresLocal(List<PdfFigureEntity> figureEntities) {
        return db.pdfFigureDao().insertMany(figureEntities);
    }
    /**
     * Inserts a single figure and returns one Long, unlike the list-based saveFiguresLocal.
     */
    public Single<Long> insertFigureLocal(PdfFigureEntity figureEntity) {
        return db.pdfFigureDao().insert(figureEntity);
    }

    /**
     * Server removal takes one removal entity for the whole batch, while the local removal methods
     * take entities or uuids.
     */
    public Single<ApiResultObject> removeFiguresApi(PdfFigureRemoveApiEntity figures, int documentId) {
        return apiService.removeDocumentFigures(documentId, figures);
    }

    public Single<Integer> removeFiguresLocal(List<PdfFigureEntity> pdfFigureEntities) {
        return db.pdfFigureDao().delete(pdfFigureEntities);
    }

    /**
     * uuids are matched within documentId only, so the same uuid in another document is left in
     * place.
     */
    public Single<Integer> removeFigureByUuids(List<String> uuids, int documentId) {
        return db.pdfFigureDao().deleteByUuids(uuids, documentId);
    }
}
