/*
 * Sends note, comment, file and document-generation requests to the server, mirrors the results
 * into local storage, and reports back to the view this presenter was built with. Every request
 * runs on the io scheduler, delivers its result on the Android main thread, and is added to the
 * inherited compositeDisposable. A comment or file for a note whose id is still 0 first creates
 * the note on the server, then continues through a CreateNoteCallback using the server's copy.
 * Local changes flow from saveNoteLocal, replaceNoteLocal or removeNoteLocal into NoteService,
 * then to findByRootStructureId, then to updateProjectLocal, which saves the project and upserts
 * its ProjectStructureEntity before telling the view.
 */
package ru.zaltelin.cds.presenters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;

import ru.zaltelin.cds.contracts.NoteContractInterface;
import ru.zaltelin.cds.domain.file.PhotoRecognitionApi;
import ru.zaltelin.cds.domain.note.PrescriptionSubcontractorApi;
import ru.zaltelin.cds.entities.NtdEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.api.NoteCommentApiEntity;
import ru.zaltelin.cds.entities.api.NoteFileApiEntity;
import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.factories.NtdFactory;
import ru.zaltelin.cds.factories.api.NoteApiFactory;
import ru.zaltelin.cds.factories.api.NoteCommentApiFactory;
import ru.zaltelin.cds.factories.api.NoteFileApiFactory;
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteCommentFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFileFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.NotesRepository;
import ru.zaltelin.cds.repositories.ProjectRepository;
import ru.zaltelin.cds.repositories.ProjectsRepository;
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository;
import ru.zaltelin.cds.services.NoteService;
import ru.zaltelin.cds.services.ProjectService;
import ru.zaltelin.cds.services.SystemSettingsService;

/**
 * Built with either a View or a ViewFiles, never both. Only updateProjectLocal and the error
 * handlers that test viewFiles report to viewFiles. Every other callback reports to view.
 */
public class NotePresenter extends BasePresenter implements NoteContractInterface.Presenter {
    /**
     * Kept for NoteService, SystemSettingsService, NoteApiFactory and note UUID generation, all of
     * which take it as an argument.
     */
    private final Context context;

    /**
     * Each constructor sets exactly one of these two fields and leaves the other null. Error
     * handlers test viewFiles != null to decide which one to notify.
     */
    private NoteContractInterface.View view;
    private NoteContractInterface.ViewFiles viewFiles;
    /**
     * This and the other collaborators below are created in init from the inherited apiService and
     * db, not passed in.
     */
    private NotesRepository notesRepository;
    private ProjectsRepository projectsRepository;
    private ProjectRepository projectRepository;
    private NoteService noteService;
    private ProjectStructureRepository projectStructureRepository;
    private SystemSettingsService systemSettingsService;
    /**
     * Sent with every note request as the project the note's structure belongs to.
     */
    private final int projectId;
    /**
     * May be null. Photo recognition and the show-archive flag in removeNoteLocal both check for
     * null before reading it.
     */
    private final SettingsEntity settings;

    /**
     * Constructor for the main note screen; viewFiles stays null.
     */
    public NotePresenter(Context context,
                         NoteContractInterface.View view,
                         SettingsEntity settingsEntity,
                         int projectId) {
        // init is called last, so it reads apiService and db only after the superclass constructor
        // has run.
        super(context);
        this.view = view;
        this.projectId = projectId;
        this.settings = settingsEntity;
        this.context = context;
        init();
    }

    /**
     * Constructor for the files screen; view stays null here.
     */
    @SuppressLint("CheckResult")
    public NotePresenter(Context context,
                         NoteContractInterface.ViewFiles viewFiles,
                         SettingsEntity settingsEntity,
                         int projectId) {
        super(context);
        this.viewFiles = viewFiles;
        this.projectId = projectId;
        this.settings = settingsEntity;
        this.context = context;
        init();
    }

    /**
     * Calling this again replaces every repository and service with a fresh instance.
     * Subscriptions already made through the old instances keep running.
     */
    public void init() {
        projectsRepository = new ProjectsRepository(apiService, db);
        projectRepository = new ProjectRepository(apiService, db);
        notesRepository = new NotesRepository(apiService, db);
        noteService = new NoteService(context);
        projectStructureRepository = new ProjectStructureRepository();
        systemSettingsService = new SystemSettingsService(context);
    }

    /**
     * Loads the NTD entity from local storage and passes it to view.setNtd. An error is only
     * logged and the view is not told.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getNtdLocal() {
        compositeDisposable.add(
                projectsRepository.getNtdLocal()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ntdEntity -> view.setNtd(ntdEntity), CrashlyticsHelper::log)
        );
    }

    /**
     * Fetches NTD data from the server. A successful result is handed to saveNtd; an unsuccessful
     * result or a stream error reaches view.onFailed.
     */
    @SuppressLint("CheckResult")
    public void getNtdApi() {
        compositeDisposable.add(
                projectsRepository.getNtdApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        saveNtd(apiResultObject.getData());
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Parses the JSON into an NtdEntity and writes it through projectsRepository.update. The count
     * emitted on success is ignored, so the view hears about this step only when it fails.
     */
    @SuppressLint("CheckResult")
    public void saveNtd(JsonObject result) {
        // A parse failure is thrown synchronously and caught below. A failed write arrives later
        // through the subscription's error handler.
        try {
            final NtdEntity entity = NtdFactory.createFromJson(result);
            // The update call already holds the entity directly, so this weak reference plays no
            // part in the write.
            final WeakReference<NtdEntity> ntdEntity = new WeakReference<>(entity);

            compositeDisposable.add(
                    projectsRepository.update(entity)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    integer -> {
                                    },
                                    error -> {
                                        CrashlyticsHelper.log(error);
                                        view.onFailed(error.getMessage());
                                    }
                            )
            );

            // Clearing only empties the weak reference's own target slot; it does not touch the
            // entity passed to update.
            ntdEntity.clear();

        } catch (Exception e) {
            CrashlyticsHelper.log(e);
            view.onFailed(e.getMessage());
        }
    }

    /**
     * Passing a null callback makes a successful create go to view.onSuccessNoteApiCreated.
     */
    @SuppressLint("CheckResult")
    @Override
    public void createNoteApi(StructureNote note) {
        createNoteApi(note, null);
    }

    /**
     * Posts the note to its structure on the server. On success it parses the server's note and
     * clears the local note's change tracking, then hands the parsed note to the view, or to the
     * callback when one is given. The callback receives the parsed server note, not the local one,
     * so a follow-up comment or file request uses that note's structure_id and id.
     */
    private void createNoteApi(StructureNote note, CreateNoteCallback createNoteCallback) {
        NoteApiEntity noteApiEntity = NoteApiFactory.create(context, note);

        compositeDisposable.add(
                notesRepository.addNoteApi(noteApiEntity, projectId, note.realmGet$structure_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        try {
                                            StructureNote structureNote = StructureNoteFactory
                                                    .createFromJson(apiResultObject.getData());
                                            // Runs only after parsing succeeds. If createFromJson
                                            // throws, the local note keeps its changed fields and
                                            // the view gets the exception message.
                                            note.clearChangedFields();

                                            // Null means a plain create. A non-null callback means
                                            // a comment or file is waiting for the note to exist,
                                            // and then the view is not told of the create.
                                            if (createNoteCallback == null) {
                                                view.onSuccessNoteApiCreated(structureNote);
                                            } else {
                                                createNoteCallback.call(structureNote);
                                            }
                                        } catch (Exception e) {
                                            CrashlyticsHelper.log(e);
                                            view.onFailed(e.getMessage());
                                        }
                                    } else {
                                        // Unsuccessful responses leave the local note's change
                                        // tracking untouched.
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getLocalizedMessage());
                                }));
    }

    @SuppressLint("CheckResult")
    @Override
    public void createNoteFromDocumentApi(StructureNote note) {
        createNoteFromDocumentApi(note, null);
    }

    /**
     * Same flow as createNoteApi, but also sends the note's document_id so the server creates the
     * note from that document.
     */
    private void createNoteFromDocumentApi(StructureNote note, CreateNoteCallback createNoteCallback) {
        NoteApiEntity noteApiEntity = NoteApiFactory.create(context, note);

        compositeDisposable.add(
                notesRepository.addNoteFromDocumentApi(noteApiEntity,
                                projectId,
                                note.realmGet$structure_id(),
                                note.realmGet$document_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        try {
                                            StructureNote structureNote = StructureNoteFactory
                                                    .createFromJson(apiResultObject.getData());
                                            note.clearChangedFields();

                                            if (createNoteCallback == null) {
                                                view.onSuccessNoteApiCreated(structureNote);
                                            } else {
                                                createNoteCallback.call(structureNote);
                                            }
                                        } catch (Exception e) {
                                            CrashlyticsHelper.log(e);
                                            view.onFailed(e.getMessage());
                                        }
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getLocalizedMessage());
                                }));
    }

    /**
     * Returns a future that this method's subscription completes on the main thread. It completes
     * with the parsed note if it is non-null, with a "Note is null" Throwable if it is null, and
     * with the exception if parsing throws. Completion depends only on parsing, not on isSuccess,
     * so an unsuccessful result whose data still parses completes normally; the isSuccess check
     * below only notifies the view.
     */
    public CompletableFuture<StructureNote> getNoteApi(StructureNote note) {
        final CompletableFuture<StructureNote> noteFuture = new CompletableFuture<>();
        compositeDisposable.add(
                notesRepository.getNoteApi(projectId,
                                note.realmGet$structure_id(),
                                note.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    try {
                                        StructureNote resultNote = StructureNoteFactory.createFromJson(apiResultObject.getData());

                                        if (resultNote != null) {
                                            noteFuture.complete(resultNote);
                                        } else {
                                            noteFuture.completeExceptionally(new Throwable("Note is null"));
                                        }
                                    } catch (Exception e) {
                                        // This reports the server's error list rather than the
                                        // exception text.
                                        noteFuture.completeExceptionally(e);
                                        view.onFailed(apiResultObject.getErrors());
                                    }

                                    if (!apiResultObject.isSuccess()) {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    // A stream error completes the future exceptionally without
                                    // notifying the view. Callers in this file then skip their
                                    // whenComplete work.
                                    noteFuture.completeExceptionally(error);
                                }));

        return noteFuture;
    }

    /**
     * Sends the edited note to the server. If the response parses to a non-null note, it is
     * written to the default Realm. Afterwards, the result's isSuccess alone decides between
     * reporting failure and clearing the local note's change tracking.
     */
    @SuppressLint("CheckResult")
    @Override
    public void updateNoteApi(StructureNote note) {
        NoteApiEntity noteApiEntity = NoteApiFactory.create(context, note);
        compositeDisposable.add(
                notesRepository.updateNoteApi(noteApiEntity, projectId, note.realmGet$structure_id(), note.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    try {
                                        StructureNote structureNote = StructureNoteFactory
                                                .createFromJson(apiResultObject.getData());

                                        // Сохраняем отредактированную заметку в локальной БД
                                        if (structureNote != null) {
                                            // A Realm instance is opened on the main thread for
                                            // each response and closed in the finally block, so an
                                            // exception inside the transaction still releases it.
                                            Realm realm = Realm.getDefaultInstance();
                                            try {
                                                realm.executeTransaction(r -> {
                                                    // copyToRealmOrUpdate inserts the note, or
                                                    // overwrites the stored row with the same primary
                                                    // key, inside one transaction.
                                                    StructureNote savedNote = r.copyToRealmOrUpdate(structureNote);
                                                    Log.d("REALM_DEBUG", "Saved: " + savedNote.getContractText());
                                                });
                                            } finally {
                                                realm.close();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A parse or save failure reports the server's error list.
                                        // It is not logged to Crashlytics.
                                        view.onFailed(apiResultObject.getErrors());
                                    }

                                    // This check is independent of the block above. A successful
                                    // result clears the change tracking even if the local save
                                    // threw.
                                    if (!apiResultObject.isSuccess()) {
                                        view.onFailed(apiResultObject.getErrors());
                                    } else {
                                        note.clearChangedFields();
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getLocalizedMessage());
                                }));
    }

    /**
     * The local removal runs for any emitted result, without checking isSuccess. Only a stream
     * error keeps the note in local storage.
     */
    @SuppressLint("CheckResult")
    @Override
    public void removeNoteApi(Structure rootStructure, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.removeNoteApi(projectId,
                                structureNote.realmGet$structure_id(),
                                structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> removeNoteLocal(rootStructure, structureNote),
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * The comment entity is built from the note's UUID and the comment text before branching. A
     * note with id 0 does not exist on the server yet, so it is created first, from its document
     * when document_id is non-zero, and CreateComment posts the comment once the server returns
     * the note. A note with a non-zero id gets the comment posted directly.
     */
    @SuppressLint("CheckResult")
    @Override
    public void addNoteCommentApi(StructureNote structureNote, StructureNoteComment newComment) {
        NoteCommentApiEntity noteCommentApiEntity = NoteCommentApiFactory.create(structureNote.getUuid(context), newComment.realmGet$content());

        if (structureNote.realmGet$id() == 0) {
            // Marking the note as new makes any later saveNoteLocal take the addNote path instead
            // of updateNote.
            structureNote.realmSet$is_new(true);
            CreateComment createComment = new CreateComment(noteCommentApiEntity);
            if (structureNote.realmGet$document_id() != 0) {
                createNoteFromDocumentApi(structureNote, createComment);
            } else {
                createNoteApi(structureNote, createComment);
            }
        } else {
            createNoteCommentApi(noteCommentApiEntity, structureNote);
        }
    }

    /**
     * Posts the prepared comment to the note identified by structure_id and id. On success, the
     * parsed comment and the note are handed to view.addNoteCommentSuccess.
     */
    private void createNoteCommentApi(NoteCommentApiEntity noteCommentApiEntity, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNoteCommentApi(noteCommentApiEntity, projectId, structureNote.realmGet$structure_id(), structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        view.addNoteCommentSuccess(structureNote,
                                                StructureNoteCommentFactory.createFromJson(apiResultObject.getData()));
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * Same branching as addNoteCommentApi, but the payload is a file name with base64 content, and
     * a note with id 0 continues through CreateFile.
     */
    @SuppressLint("CheckResult")
    @Override
    public void addNoteFileApi(StructureNote structureNote, String fileName, String base64) {
        NoteFileApiEntity noteFileApiEntity = NoteFileApiFactory.create(structureNote.getUuid(context), fileName, base64);
        if (structureNote.realmGet$id() == 0) {
            structureNote.realmSet$is_new(true);
            CreateFile createFile = new CreateFile(noteFileApiEntity);
            if (structureNote.realmGet$document_id() != 0) {
                createNoteFromDocumentApi(structureNote, createFile);
            } else {
                createNoteApi(structureNote, createFile);
            }
        } else {
            createNoteFileApi(noteFileApiEntity, structureNote);
        }
    }

    /**
     * Uploads the file to the note. On success the parsed file is passed to
     * view.addNoteFileSuccess, and photo recognition may then be started for it. For example,
     * settings with getPhotoRecognition() == 1 and a note with no dictionaries send a recognition
     * request for the new file's id; a value of 0, null settings, or an attached dictionary send
     * nothing.
     */
    private void createNoteFileApi(NoteFileApiEntity noteFileApiEntity, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNoteFileApi(noteFileApiEntity, projectId, structureNote.realmGet$structure_id(), structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        try {
                                            StructureNoteFile note = StructureNoteFileFactory.createFromJson(apiResultObject.getData());
                                            view.addNoteFileSuccess(structureNote, note);

                                            // Recognition is offered only when settings exist,
                                            // photo recognition is set to 1, and the note has no
                                            // dictionaries yet, whether that list is null or
                                            // empty.
                                            if (settings != null) {
                                                if (settings.getPhotoRecognition() == 1) {
                                                    if (structureNote.realmGet$noteDictionaries() == null
                                                            || structureNote.realmGet$noteDictionaries().isEmpty()) {
                                                        this.processPhotoRecognition(structureNote, note);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            CrashlyticsHelper.log(e);
                                            e.printStackTrace();
                                            view.onFailed(e.getMessage());
                                        }
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                    view.onFailed(error.getLocalizedMessage());
                                }
                        )
        );
    }

    /**
     * Asks the server to recognise the uploaded file by its id. A "code" other than "0" is
     * forwarded with the note to view.onSuccessProcessPhotoRecognition; "0" leads to no view call
     * at all.
     */
    private void processPhotoRecognition(StructureNote structureNote, StructureNoteFile note) {
        PhotoRecognitionApi photoRecognitionApi = new PhotoRecognitionApi(note.realmGet$id());

        compositeDisposable.add(
                notesRepository.processNotePhotoRecognition(photoRecognitionApi)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        String code = apiResultObject.getData().get("code").getAsString();

                                        if (!code.equals("0")) {
                                            view.onSuccessProcessPhotoRecognition(structureNote, code);
                                        }
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    error.printStackTrace();
                                    view.onFailed(error.getLocalizedMessage());
                                }
                        )
        );
    }

    /**
     * Any emitted result, without an isSuccess check, triggers replaceNoteLocal with the note as
     * the caller passed it. A stream error goes to viewFiles when present, otherwise to view.
     */
    @SuppressLint("CheckResult")
    @Override
    public void removeNoteFileApi(Structure rootStructure, StructureNote structureNote, int file_id) {
        compositeDisposable.add(
                notesRepository.removeNoteFileApi(projectId,
                                structureNote.realmGet$structure_id(),
                                structureNote.realmGet$id(),
                                file_id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> replaceNoteLocal(rootStructure, structureNote),
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * On success the note is flagged as fined in memory first, so saveNoteLocal stores the flag.
     * The view is then asked to refresh the fine state. The null path title is only read when the
     * note is new.
     */
    @SuppressLint("CheckResult")
    public void addFineManual(Structure rootStructure, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNoteFineManual(projectId,
                                structureNote.realmGet$structure_id(),
                                structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        structureNote.realmSet$hasFine(true);

                                        saveNoteLocal(rootStructure, structureNote, null);
                                        view.updateNoteFine(structureNote);
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    view.onFailed(error.getMessage());
                                }
                        )
        );
    }

    /**
     * The server result is not checked for isSuccess. Any emitted result refetches the note,
     * copies its file list into the local note, saves it, and refreshes the view's file list.
     */
    @SuppressLint("CheckResult")
    public void addAktFixation(Structure rootStructure, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNoteAktFixation(projectId,
                                structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    // getNoteApi completes its future from its own main-thread
                                    // subscription, so this whenComplete block runs later on the
                                    // main thread. An exceptional completion skips the local
                                    // update silently.
                                    getNoteApi(structureNote)
                                            .whenComplete((resultNote, throwable) -> {
                                                if (throwable == null) {
                                                    // Only the file list is taken from the refetched
                                                    // note. All other local fields, including unsent
                                                    // edits, are kept as they were.
                                                    structureNote.realmSet$noteFiles(resultNote.realmGet$noteFiles());
                                                    saveNoteLocal(rootStructure, structureNote, null);
                                                    view.updateNoteFile(structureNote);
                                                }
                                            });

                                    // The toast is shown immediately, before the refetch above has
                                    // finished.
                                    view.onSuccessToast("Акт фиксации добавлен в раздел ПРИЛОЖЕНИЯ");
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * The request body carries a single note id, added through addNoteId, rather than the id as a
     * path argument like the sibling methods.
     */
    @SuppressLint("CheckResult")
    public void addPrescriptionSubcontractor(Structure rootStructure, StructureNote structureNote) {
        PrescriptionSubcontractorApi prescriptionSubcontractorApi =
                new PrescriptionSubcontractorApi();
        prescriptionSubcontractorApi.addNoteId(structureNote.realmGet$id());

        compositeDisposable.add(
                notesRepository.addNotePrescriptionSubcontractor(projectId,
                                prescriptionSubcontractorApi)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        // As in addAktFixation, the refetch copies only the file
                                        // list, then saves and refreshes the view when the future
                                        // completes normally.
                                        getNoteApi(structureNote)
                                                .whenComplete((resultNote, throwable) -> {
                                                    if (throwable == null) {
                                                        structureNote.realmSet$noteFiles(resultNote.realmGet$noteFiles());
                                                        saveNoteLocal(rootStructure, structureNote, null);
                                                        view.updateNoteFile(structureNote);
                                                    }
                                                });

                                        // Shown only for a successful result, and before the
                                        // refetch completes.
                                        view.onSuccessToast("Предписание создано и отправлено");
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * Same success flow as addPrescription, but without copying the prescription flag.
     */
    @SuppressLint("CheckResult")
    public void addNoticeFine(Structure rootStructure, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNoteNoticeFine(projectId,
                                structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        getNoteApi(structureNote)
                                                .whenComplete((resultNote, throwable) -> {
                                                    if (throwable == null) {
                                                        structureNote.realmSet$noteFiles(resultNote.realmGet$noteFiles());
                                                        saveNoteLocal(rootStructure, structureNote, null);
                                                        view.updateNoteFile(structureNote);
                                                    }
                                                });

                                        view.onSuccessToast("Уведомление о штрафе добавлено в раздел ПРИЛОЖЕНИЯ");
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * Like the other document actions, but the refetch also copies isHasPrescription, so the local
     * note reflects whether the server now records a prescription.
     */
    @SuppressLint("CheckResult")
    public void addPrescription(Structure rootStructure, StructureNote structureNote) {
        compositeDisposable.add(
                notesRepository.addNotePrescription(projectId,
                                structureNote.realmGet$id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResultObject -> {
                                    if (apiResultObject.isSuccess()) {
                                        getNoteApi(structureNote)
                                                .whenComplete((resultNote, throwable) -> {
                                                    if (throwable == null) {
                                                        structureNote.realmSet$noteFiles(resultNote.realmGet$noteFiles());
                                                        structureNote.realmSet$isHasPrescription(resultNote.realmGet$isHasPrescription());
                                                        saveNoteLocal(rootStructure, structureNote, null);
                                                        view.updateNoteFile(structureNote);
                                                    }
                                                });

                                        // When isNovosel is true, the toast text is the "message"
                                        // string taken from the response data. Otherwise a fixed
                                        // text is shown.
                                        if (systemSettingsService.isNovosel()) {
                                            view.onSuccessToast(apiResultObject.getData().get("message").getAsString());
                                        } else {
                                            view.onSuccessToast("Предписание добавлено в раздел ПРИЛОЖЕНИЯ");
                                        }
                                    } else {
                                        view.onFailed(apiResultObject.getErrors());
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * @param note                   Заметка, которую надо сохранить: создать или обновить
     * @param fullStructurePathTitle Заголовок по которому надо искать сорт-структуру
     */
    @Override
    public void saveNoteLocal(Structure structure, StructureNote note, String[] fullStructurePathTitle) {
        // The note's is_new flag picks between addNote, which also uses fullStructurePathTitle,
        // and updateNote, which ignores it. If NoteService returns null, nothing is saved further
        // and the view gets no callback.
        Structure updatedStructure;

        if (note.realmGet$is_new()) {
            updatedStructure = noteService.addNote(structure, note, fullStructurePathTitle);
        } else {
            updatedStructure = noteService.updateNote(structure, note);
        }
        if (updatedStructure != null) {
            findByRootStructureId(updatedStructure, false);
        }
    }

    @Override
    public void replaceNoteLocal(Structure structure, StructureNote note) {
        // The structure returned by replaceNote goes straight to findByRootStructureId, with no
        // null check unlike saveNoteLocal, and isRemoved is false.
        Structure updatedStructure = noteService.replaceNote(structure, note);
        findByRootStructureId(updatedStructure, false);
    }

    @Override
    public void removeNoteLocal(Structure structure, StructureNote note) {
        // The show-archive setting is passed to NoteService, and 0 is used when settings is null.
        // The project update then runs with isRemoved true, so the view gets onSuccessNoteRemove.
        Structure updatedStructure = noteService
                .removeNote(
                        structure, note, settings != null ? settings.getShowArchive() : 0
                );

        findByRootStructureId(updatedStructure, true);
    }

    /**
     * Находит проект по rootStructure
     *
     * @param isRemoved - если заметку удалили (руками в намеренье удалить или архивировали),
     *                  то нужно вывести соответствующее уведомление
     */
    @SuppressLint("CheckResult")
    @Override
    public void findByRootStructureId(Structure updatedStructure, boolean isRemoved) {
        // Looks up the project through the updated structure's id, as its root structure, and
        // passes the found project, the structure and the flag on to updateProjectLocal.
        compositeDisposable.add(projectRepository.findByRootStructureId(updatedStructure.realmGet$id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(projectEntity -> {
                            updateProjectLocal(projectEntity, updatedStructure, isRemoved);
                        },
                        error -> {
                            CrashlyticsHelper.log(error);
                            if (viewFiles != null) {
                                viewFiles.onFailed(error.getMessage());
                            } else {
                                view.onFailed(error.getMessage());
                            }
                        }
                ));
    }

    @SuppressLint("CheckResult")
    @Override
    public void updateProjectLocal(ProjectEntity projectEntity, Structure updatedStructure, boolean isRemoved) {
        ProjectEntity updatedProject = ProjectService.replaceStructure(projectEntity, updatedStructure);

        compositeDisposable.add(
                projectRepository.saveProjectLocal(updatedProject)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(updatedProjectId -> {
                                    // The entry is keyed by the id of the project passed in; the
                                    // id emitted by the save is not used.
                                    ProjectStructureEntity projectStructureEntity =
                                            ProjectStructureFactory.create(projectEntity.id, updatedStructure);
                                    projectStructureRepository.upsert(projectStructureEntity);

                                    // A removal always reports through view, even when viewFiles
                                    // is set. A save reports through viewFiles when present,
                                    // otherwise through view.
                                    if (isRemoved) {
                                        view.onSuccessNoteRemove();
                                    } else if (viewFiles != null) {
                                        viewFiles.onSuccessNoteSaved();
                                    } else {
                                        view.onSuccessNoteSaved();
                                    }
                                },
                                error -> {
                                    CrashlyticsHelper.log(error);
                                    if (viewFiles != null) {
                                        viewFiles.onFailed(error.getMessage());
                                    } else {
                                        view.onFailed(error.getMessage());
                                    }
                                }
                        )
        );
    }

    /**
     * Continuation run after a not-yet-saved note is created on the server; it receives the
     * server's parsed note.
     */
    interface CreateNoteCallback {
        void call(StructureNote structureNote);
    }

    /**
     * Holds a comment entity built before the note existed, and posts it once the created note
     * arrives.
     */
    class CreateComment implements CreateNoteCallback {
        private final NoteCommentApiEntity noteCommentApiEntity;

        CreateComment(NoteCommentApiEntity noteCommentApiEntity) {
            this.noteCommentApiEntity = noteCommentApiEntity;
        }

        @Override
        public void call(StructureNote structureNote) {
            createNoteCommentApi(this.noteCommentApiEntity, structureNote);
        }
    }

    /**
     * Holds a file entity built before the note existed, and uploads it once the created note
     * arrives, which also runs the photo-recognition check.
     */
    class CreateFile implements CreateNoteCallback {
        private final NoteFileApiEntity noteFileApiEntity;

        CreateFile(NoteFileApiEntity noteFileApiEntity) {
            this.noteFileApiEntity = noteFileApiEntity;
        }

        @Override
        public void call(StructureNote structureNote) {
            // NotePresenter.this names the enclosing presenter explicitly; the call behaves the
            // same as the unqualified one in CreateComment.
            NotePresenter.this.createNoteFileApi(this.noteFileApiEntity, structureNote);
        }
    }


}
