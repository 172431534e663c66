/*
 * Drives the PDF screen for one document of one project through a chain of asynchronous steps. The
 * chain starts at getFileLocal, which falls back to downloading and saving the file, then reads
 * layers and renders the output stream. If no layers are stored yet, it stores the ones read from
 * the PDF. It then loads or creates note types and ends by handing the stored project structure to
 * the view for drawing. Figures are loaded, saved and removed through separate server and local
 * calls, each server write followed by a local one. Each subscription goes into the inherited
 * compositeDisposable, and each error callback logs the throwable.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.itextpdf.text.DocumentException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.zaltelin.cds.contracts.PdfContractInterface;
import ru.zaltelin.cds.entities.FileEntity;
import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.api.NoteExtraMarkApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureApiEntity;
import ru.zaltelin.cds.entities.api.PdfFigureRemoveApiEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.factories.FileFactory;
import ru.zaltelin.cds.factories.PdfFigureFactory;
import ru.zaltelin.cds.factories.api.PdfFigureApiFactory;
import ru.zaltelin.cds.factories.api.PdfFigureRemoveApiFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;
import ru.zaltelin.cds.repositories.PdfRepository;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.FileService;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.PdfService;

public class PdfPresenter extends BasePresenter implements PdfContractInterface.Presenter {

    /**
     * Id of the served document, used by the document-scoped repository and service calls. The
     * exceptions are saveLayers and removeFiguresApi, which take the id as an argument; getLayers
     * passes this field on to saveLayers.
     */
    private final int document_id;
    /**
     * Read only by getProjectLocal, both to load the project details and to read its stored
     * structure.
     */
    private final int projectId;
    private final PdfContractInterface.View view;
    private final PdfRepository pdfRepository;
    private final NoteService noteService;
    private final NotesRepository notesRepository;
    private final FileService fileService;
    private final PdfService pdfService;
    private final ProjectStructureRepository projectStructureRepository;

    /**
     * Holds the rendered PDF produced by saveLayers. When rendering throws, it keeps its previous
     * value, which is null before the first successful render.
     */
    public ByteArrayOutputStream pdfOutStream;

    public PdfPresenter(
            Context context,
            PdfContractInterface.View view,
            int documentId,
            int projectId
    ) {
        // The apiService and db passed to the repositories below, and compositeDisposable, are
        // inherited from BasePresenter.
        super(context);

        this.view = view;
        this.document_id = documentId;
        this.projectId = projectId;

        this.pdfRepository = new PdfRepository(apiService, db);
        this.notesRepository = new NotesRepository(apiService, db);

        this.noteService = new NoteService(context);
        this.fileService = new FileService(context);
        this.pdfService = new PdfService(context);

        this.projectStructureRepository = new ProjectStructureRepository();
    }

    @Override
    public void getFileApi(String src) {

        // The response body's byte stream is taken on the io scheduler but delivered on the main
        // thread. Reading it there would block the UI, so the stream is handed to a new thread for
        // saving.
        compositeDisposable.add(
                pdfRepository.getFileApi(src)
                        .flatMap(responseBody -> Observable.just(responseBody.byteStream()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(inputStream -> {
                            // From here, saveFile runs off the main thread. That is why its
                            // IOException branch posts back to the main looper instead of calling
                            // the view directly.
                            new Thread() {
                                public void run() {
                                    saveFile(inputStream);
                                }
                            }.start();

                        }, e -> {
                            // A failed download tells the view and stops the chain; no layers or
                            // notes are loaded.
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void getFileLocal(String src) {

        // The lookup uses document_id, not src. On success, src is ignored and the chain goes
        // straight to layers.
        compositeDisposable.add(
                pdfRepository.getFileLocal(document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(fileEntity -> {

                            getLayers();
                        }, e -> {
                            CrashlyticsHelper.log(e);
                            // Any error on the local lookup falls back to downloading from src.
                            // That path saves the file and then continues to getLayers itself.
                            getFileApi(src);
                        })

        );
    }

    @Override
    public void getLayers() {

        compositeDisposable.add(
                pdfRepository.getLayers(document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> {

                            // The stored list, possibly empty, decides in saveLayers whether
                            // layers are taken from the PDF or used as they are.
                            saveLayers(list, document_id);
                        }, e -> {
                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void saveLayers(List<LayersEntity> layersEntities, int documentId) {

        try {

            // setReader is given the document id before outputStream renders with the given
            // layers. getLayersMap is read further down only after both calls have run for this
            // document.
            pdfOutStream = pdfService
                    .setReader(documentId)
                    .outputStream(
                            layersEntities,
                            documentId
                    );

        } catch (IOException | DocumentException e) {
            // On a PDF read or render failure, the view is told and the method returns. Note types
            // and the project structure are then never loaded.
            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
            return;

        }

        if(layersEntities.isEmpty()) {

            // No stored layers yet: take the ones read from the PDF and store them
            List<LayersEntity> list = new ArrayList<>();

            // Each map value becomes one layer and the keys are dropped. List order follows the
            // iteration order of the map that getLayersMap returns.
            for(Map.Entry<Integer, LayersEntity> layers : pdfService.getLayersMap().entrySet()) {
                list.add(layers.getValue());
            }

            compositeDisposable.add(
                    pdfRepository.saveLayers(list)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> {

                                // The view gets the layers only after they are stored, and only
                                // then does loading move on to note types. A failed save stops the
                                // chain.
                                view.setLayersList(list);
                                getNoteTypes();
                            }, e -> {

                                CrashlyticsHelper.log(e);
                                view.onFailed(e.getMessage());
                            })
            );

        } else {

            // Layers already stored go straight to the view without writing anything.
            view.setLayersList(layersEntities);
            getNoteTypes();
        }

    }

    @Override
    public void getFiguresLocal() {

        compositeDisposable.add(
                pdfRepository.getFiguresLocal(document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pdfFigureEntities -> {

                            // Figures read here are shown with the flag false, whereas figures
                            // that pass through saveFiguresLocal are shown with true.
                            view.setFiguresList(pdfFigureEntities, false);
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void getFiguresApi() {

        compositeDisposable.add(
                pdfRepository.getFiguresApi(document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResponse -> {

                            // A response can arrive and still report failure. Its errors go to the
                            // view and nothing is saved.
                            if(objectApiResponse.isSuccess()) {

                                saveFigures(objectApiResponse.getData());

                            } else {
                                view.onFailed(objectApiResponse.getErrors());
                            }
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            // A transport error is logged but not shown as a failure; the view
                            // gets an empty figure list instead.
                            view.setFiguresList(new ArrayList<>(), false);
                        })
        );
    }

    @Override
    public void saveFigures(JsonArray data) {

        try {

            // Parsing and saving share one try block, but only parsing errors land in this catch.
            // Storage errors arrive asynchronously in saveFiguresLocal's error callback.
            saveFiguresLocal(PdfFigureFactory.createFromJson(data), true);

        } catch (Exception e) {

            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
        }
    }

    @Override
    public void saveFigureApi(PdfFigureEntity figureEntity) {

        // The figure is converted to its request form first. On success, the original entity, not
        // the converted one, is stored locally.
        PdfFigureApiEntity figureApiEntity = PdfFigureApiFactory.create(figureEntity);

        compositeDisposable.add(
                pdfRepository.saveFigureApi(figureApiEntity, document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResponse -> {

                            if(objectApiResponse.isSuccess()) {
                                // Wrapped in a one-element list because the local save takes a
                                // list.
                                List<PdfFigureEntity> list = new ArrayList<>();
                                list.add(figureEntity);
                                saveFiguresLocal(list, false);
                            } else {
                                view.onFailed(objectApiResponse.getErrors());
                            }
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getLocalizedMessage());
                        })
        );
    }

    /**
     * Sends an extra mark for a note. Success is silent; only a response reporting failure or a
     * transport error reaches the view.
     */
    public void addNoteExtraMark(NoteExtraMarkApiEntity noteExtraMarkApiEntity) {

        compositeDisposable.add(
                notesRepository.addNoteExtraMark(noteExtraMarkApiEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResponse -> {

                            if(!objectApiResponse.isSuccess()) {
                                view.onFailed(objectApiResponse.getErrors());
                            }
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getLocalizedMessage());
                        })
        );
    }

    /**
     * Mirrors addNoteExtraMark for removal: nothing happens on success, and refusals and errors go
     * to onFailed.
     */
    public void removeNoteExtraMark(NoteExtraMarkApiEntity noteExtraMarkApiEntity) {

        compositeDisposable.add(
                notesRepository.removeNoteExtraMark(noteExtraMarkApiEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResponse -> {

                            if(!objectApiResponse.isSuccess()) {
                                view.onFailed(objectApiResponse.getErrors());
                            }
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getLocalizedMessage());
                        })
        );
    }

    @Override
    public void saveFiguresLocal(List<PdfFigureEntity> pdfFigureEntities, boolean needDraw) {

        compositeDisposable.add(
                pdfRepository.saveFiguresLocal(pdfFigureEntities)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {

                            // Once storing succeeds, the view receives exactly the list it was
                            // given, with the flag true.
                            view.setFiguresList(pdfFigureEntities, true);
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void removeFiguresApi(List<PdfFigureEntity> removedFiguresList, int documentId) {

        // One request is built from the whole list, so all figures are removed on the server in a
        // single call.
        PdfFigureRemoveApiEntity removeApiEntity = PdfFigureRemoveApiFactory.create(removedFiguresList);

        compositeDisposable.add(
                pdfRepository.removeFiguresApi(removeApiEntity, documentId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(objectApiResponse -> {

                            // The response is not inspected; any emitted response leads to the
                            // local removal of the same list.
                            removeFiguresLocal(removedFiguresList);
                        }, e -> {

                            // Errors are only logged and printed. The view is not told, and
                            // nothing is removed locally.
                            CrashlyticsHelper.log(e);
                            e.printStackTrace();
                        })
        );

    }

    @Override
    public void removeFiguresLocal(List<PdfFigureEntity> removedFiguresList) {

        compositeDisposable.add(
                pdfRepository.removeFiguresLocal(removedFiguresList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {

                            // The view learns which figures went only after the local delete; the
                            // emitted count is not used.
                            view.onSuccessPdfFigureRemoved(removedFiguresList);
                        }, e -> {

                            CrashlyticsHelper.log(e);
                            e.printStackTrace();
                        })
        );
    }

    @Override
    public void saveFile(InputStream inputStream) {

        // Runs on the worker thread started by getFileApi. The file is written before its record
        // is stored, so a failed write throws here and leaves no record.
        try {

            // The local file name is derived by PdfService from the document id alone.
            String fileName = pdfService.getFileName(document_id);

            fileService.saveFile(fileName, inputStream);

            FileEntity fileEntity = FileFactory.create(fileName, document_id);

            compositeDisposable.add(
                    pdfRepository.saveFile(fileEntity)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {

                                // Once the record is stored, loading continues with layers,
                                // joining the same path as a local hit in getFileLocal.
                                getLayers();
                            }, e -> {
                                CrashlyticsHelper.log(e);
                                view.onFailed(e.getMessage());
                            })
            );

        } catch (IOException e) {

            CrashlyticsHelper.log(e);
            // Posted to the main looper because this code runs on the worker thread, and view
            // calls are made on the main thread everywhere else.
            new Handler(Looper.getMainLooper()).post(() -> view.onFailed(e.getMessage()));
        }
    }

    @Override
    public void getNoteTypes() {

        compositeDisposable.add(
                notesRepository.getNoteTypes(document_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(noteTypesEntities -> {

                            // Stored types go to the view. With none, defaults are created and
                            // stored instead. Both branches end in getProjectLocal(true), so
                            // drawing waits for note types.
                            if(noteTypesEntities.size() > 0)
                            {
                                view.setNoteTypes(noteTypesEntities);
                                getProjectLocal(true);

                            } else {
                                createNoteTypes();
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void createNoteTypes() {

        // Default types are built by NoteService for this document, and the same list is shown
        // once storing succeeds.
        List<NoteTypeEntity> noteTypes = noteService.noteTypes(document_id);

        compositeDisposable.add(
                notesRepository.createNoteTypes(noteTypes)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> {

                            view.setNoteTypes(noteTypes);
                            getProjectLocal(true);

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }

    @Override
    public void getProjectLocal(boolean needDraw) {

        // A new repository is built on each call rather than held in a field like the others.
        ProjectRepository projectRepository = new ProjectRepository(apiService, db);

        compositeDisposable.add(
                projectRepository.getProjectDetailsLocal(projectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(projectEntity -> {

                            // The loaded project entity is not used; the request only gates what
                            // follows. If no structure is stored, the chain ends silently, with no
                            // draw and no failure shown.
                            if (projectStructureRepository.read(projectId) == null) {
                                return;
                            }

                            Structure projectStructure = projectStructureRepository.getStructure(projectId);

                            // getStructure can still return null, in which case nothing is drawn.
                            if (projectStructure != null) {
                                // Notes are set before drawOrInvalidate runs, so the draw sees the
                                // new structure.
                                view.setNotesList(projectStructure);
                                view.drawOrInvalidate(needDraw);
                            }

                        }, e -> {

                            CrashlyticsHelper.log(e);
                            view.onFailed(e.getMessage());
                        })
        );
    }
}
