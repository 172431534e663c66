/*
 * Uploads a locally stored queue of pending API requests and keeps that queue in step with what
 * the server accepted. Entries come either from the repository (uploadAllData with null) or from
 * the caller's list. They pass through orderedUploads, which sends them one after another in queue
 * order and bundles each queued note with its file and comment entries. Every entry that yields a
 * result goes to removeData, which deletes it from the queue and notifies the view. Note responses
 * are written into Realm through applyQueueNoteResponse, and a created note's queue entries are
 * rewritten to its server id before its attachments go out, while addData merges a new entry into
 * the queue instead of always appending.
 */
package ru.zaltelin.cds.presenters;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.contracts.RequestQueueContractInterface;
import ru.zaltelin.cds.contracts.RequestQueueViewContractInterface;
import ru.zaltelin.cds.entities.RequestQueueEntity;
import ru.zaltelin.cds.entities.api.NoteApiEntity;
import ru.zaltelin.cds.entities.queue.RequestQueueApiInterface;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.factories.RequestQueueFactory;
import ru.zaltelin.cds.factories.api.FileResponseFactory;
import ru.zaltelin.cds.factories.structure.StructureNoteFactory;
import ru.zaltelin.cds.helpers.CrashlyticsHelper;
import ru.zaltelin.cds.repositories.RequestQueueRepository;

public class RequestQueuePresenter extends BasePresenter implements RequestQueueContractInterface.Presenter {
    private final RequestQueueRepository requestQueueRepository;
    /**
     * Null when built with the single-argument constructor; every callback in this class checks it
     * before use.
     */
    private RequestQueueViewContractInterface.View view;
    private final Context context;

    public RequestQueuePresenter(Context context) {
        super(context);
        this.context = context;
        this.requestQueueRepository = new RequestQueueRepository(this.apiService, this.db);
    }

    public RequestQueuePresenter(Context context, RequestQueueViewContractInterface.View view) {
        super(context);
        this.context = context;
        this.requestQueueRepository = new RequestQueueRepository(this.apiService, this.db);
        this.view = view;
    }

    @Override
    public void uploadAllData(List<RequestQueueEntity> list) {
        // A null list means the caller has no snapshot, so the queue is read from the repository;
        // this path runs on Schedulers.single and removes each sent entry with a null result for
        // the view.
        if (list == null) {
            this.getData();
            return;
        }
        // Each entry is copied into a new RequestQueueEntity carrying only data, id, type, url,
        // uuid and note_number; sendNoteGroup and persistRetarget later overwrite type and url on
        // these copies, so the caller's objects keep their values.
        List<RequestQueueEntity> listObservable = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            RequestQueueEntity item = list.get(i);
            RequestQueueEntity requestQueueEntity = new RequestQueueEntity();
            requestQueueEntity.data = item.data;
            requestQueueEntity.id = item.id;
            requestQueueEntity.type = item.type;
            requestQueueEntity.url = item.url;
            requestQueueEntity.uuid = item.uuid;
            requestQueueEntity.note_number = item.note_number;
            listObservable.add(requestQueueEntity);
        }
        getDataAndUpload(listObservable);
    }

    private void getData() {
        this.compositeDisposable.add(this.requestQueueRepository.getData()
                .flatMapObservable(this::orderedUploads)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> removeData(pair.first, null), throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                    if (view != null) view.onFailed(throwable.getLocalizedMessage());
                }));
    }

    /**
     * Each emitted pair is removed from the queue together with its server result, so the view
     * receives the created note, the file response or the comment message.
     */
    private void getDataAndUpload(List<RequestQueueEntity> listObservable) {
        this.compositeDisposable.add(orderedUploads(listObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> removeData(pair.first, pair.second), throwable -> {
                    throwable.printStackTrace();
                    // Because orderedUploads delays errors, this handler runs only after every
                    // request has been tried; entries that succeeded were already passed to
                    // removeData, and failed ones stay queued.
                    if (this.view != null)
                        this.view.refreshOnError();
                    CrashlyticsHelper.log(throwable);
                    if (this.view != null) {
                        String msg = throwable.getLocalizedMessage();
                        // A message containing both "resolve" and "connect" is not shown to the
                        // user; any other non-null message is.
                        if (msg != null && !(msg.contains("resolve") && msg.contains("connect")))
                            view.onFailed(msg);
                    }
                }));
    }

    // Сохраняем исходный порядок очереди. Вложения и комментарии заметки из очереди
    // отправляются одной группой с ней, уже с известным id заметки.
    private Observable<Pair<RequestQueueEntity, Object>> orderedUploads(List<RequestQueueEntity> listObservable) {
        // First pass: file and comment entries are grouped per uuid in queue order, and the uuids
        // of queued note creates or updates are collected; entries without a uuid take no part in
        // grouping.
        Map<String, List<RequestQueueEntity>> files = new LinkedHashMap<>();
        Map<String, List<RequestQueueEntity>> comments = new LinkedHashMap<>();
        Set<String> noteUploads = new HashSet<>();
        for (RequestQueueEntity item : listObservable) {
            if (item.uuid == null) continue;
            if ("add_note_file".equals(item.type))
                files.computeIfAbsent(item.uuid, key -> new ArrayList<>()).add(item);
            else if ("add_note_comment".equals(item.type))
                comments.computeIfAbsent(item.uuid, key -> new ArrayList<>()).add(item);
            else if ("create_note".equals(item.type) || "update_note".equals(item.type))
                noteUploads.add(item.uuid);
        }

        List<Observable<Pair<RequestQueueEntity, Object>>> requests = new ArrayList<>();
        Set<String> sentNotes = new HashSet<>();
        // Second pass: files and comments whose uuid has a queued note are skipped because
        // sendNoteGroup sends them, while those without such a note, and entries with a null uuid,
        // go out alone through sendSingle.
        for (RequestQueueEntity item : listObservable) {
            if (item.uuid != null && noteUploads.contains(item.uuid)
                    && ("add_note_file".equals(item.type) || "add_note_comment".equals(item.type)))
                continue;
            if (item.uuid != null && ("create_note".equals(item.type) || "update_note".equals(item.type))) {
                // Only the first note entry per uuid starts a group; later ones are left out of
                // this run and stay queued. Example: [create_note A, add_note_file A, update_note
                // A, add_note_comment B] gives one group for A with its file, and a single request
                // for comment B.
                if (!sentNotes.add(item.uuid)) continue;
                requests.add(sendNoteGroup(item, files.getOrDefault(item.uuid, Collections.emptyList()),
                        comments.getOrDefault(item.uuid, Collections.emptyList())));
            } else {
                requests.add(sendSingle(item));
            }
        }
        // concatDelayError subscribes to one request at a time in list order and keeps going after
        // a failure, reporting errors only once every request has finished.
        return requests.isEmpty() ? Observable.empty() : Observable.concatDelayError(requests);
    }

    private Observable<Pair<RequestQueueEntity, Object>> sendNoteGroup(RequestQueueEntity noteItem,
                                                                        List<RequestQueueEntity> files,
                                                                        List<RequestQueueEntity> comments) {
        // A body that is not a NoteApiEntity cannot be regrouped, so the note goes out as a plain
        // request; its files and comments were skipped by orderedUploads and are not sent in this
        // run.
        RequestQueueApiInterface body = RequestQueueFactory.createRequestObject(context, noteItem.type, noteItem.data);
        if (!(body instanceof NoteApiEntity)) return sendSingle(noteItem);
        NoteApiEntity note = (NoteApiEntity) body;
        Integer executorId = note.executor_id;
        // persistRetarget later changes the item type, so remember the original one
        boolean isCreate = "create_note".equals(noteItem.type);
        // Исполнитель назначается отдельным обновлением уже после загрузки файлов.
        boolean createdWithExecutor = isCreate
                && executorId != null
                && executorId != 0
                && !files.isEmpty();
        // Executor and changed fields are stripped from the create request and restored in the
        // follow-up update below. Example: a create with executor_id 5 and one file sends the note
        // without executor, then the file, then an update carrying only executor_id 5.
        if (createdWithExecutor) {
            note.executor_id = null;
            note.changedFields = null;
        }

        // Files first, then comments; persistRetarget rewrites their URLs to the real note id and
        // stores them.
        List<RequestQueueEntity> dependents = new ArrayList<>();
        dependents.addAll(files);
        dependents.addAll(comments);
        // One-element array lets the lambda below hand the created note to the last step of the
        // chain.
        StructureNote[] createdNote = new StructureNote[1];
        Observable<Integer> noteReady;
        if (isCreate) {
            // The create goes out first and its response must carry a non-zero id; otherwise the
            // group fails and none of its attachments are sent.
            noteReady = requestQueueRepository.sendData(noteItem.type, noteItem.url, note).flatMapObservable(response -> {
                StructureNote serverNote = StructureNoteFactory.createFromJson(response.getData());
                if (serverNote == null || serverNote.realmGet$id() == 0)
                    return Observable.error(new IllegalStateException("Сервер не вернул id заметки"));
                createdNote[0] = serverNote;
                applyQueueNoteResponse(noteItem.uuid, serverNote);
                // Structure id prefers the server value, then the request's structure_id, then 0,
                // in which case updateNoteUrl reads it from the queued URL.
                int structureId = serverNote.realmGet$structure_id() != 0
                        ? serverNote.realmGet$structure_id()
                        : (note.structure_id != null ? note.structure_id : 0);
                return persistRetarget(noteItem, dependents, serverNote.realmGet$id(), structureId)
                        .map(ignored -> serverNote.realmGet$id());
            });
        } else {
            // An update takes its note id from its URL (0 when there is no note/<digits> segment,
            // which leaves dependent URLs as they are); nothing is sent to the server before its
            // attachments.
            int noteId = parseNoteId(noteItem.url);
            noteReady = persistRetarget(noteItem, dependents, noteId, 0).map(ignored -> noteId);
        }
        boolean shouldAssignExecutor = createdWithExecutor;
        // Runs once the note id is known: files, then comments, are uploaded against that id, and
        // the note step comes last, so the note's pair is emitted after those of its attachments.
        return noteReady.flatMap(noteId -> {
            Observable<Pair<RequestQueueEntity, Object>> uploadedDependents =
                    sendAttachments(files, noteId).concatWith(sendAttachments(comments, noteId));
            Observable<Pair<RequestQueueEntity, Object>> finalNote;
            // The executor update goes to noteItem.url, which persistRetarget has already changed
            // to the note's update URL.
            if (shouldAssignExecutor) {
                note.id = noteId;
                note.executor_id = executorId;
                note.changedFields = new ArrayList<>();
                note.changedFields.add("executor_id");
                finalNote = requestQueueRepository.sendData("update_note", noteItem.url, note)
                        .map(response -> {
                            StructureNote serverNote = StructureNoteFactory.createFromJson(response.getData());
                            applyQueueNoteResponse(noteItem.uuid, serverNote);
                            return new Pair<>(noteItem, (Object) serverNote);
                        })
                        .toObservable();
            } else if (isCreate) {
                // The create response already holds the note, so nothing more is sent.
                finalNote = Observable.just(new Pair<>(noteItem, (Object) createdNote[0]));
            } else {
                // For an update the note request itself goes out after its attachments, with the
                // id from the URL filled in when the body has none.
                if ((note.id == null || note.id == 0) && noteId != 0) note.id = noteId;
                finalNote = requestQueueRepository.sendData(noteItem.type, noteItem.url, note)
                        .map(response -> {
                            StructureNote serverNote = StructureNoteFactory.createFromJson(response.getData());
                            applyQueueNoteResponse(noteItem.uuid, serverNote);
                            return new Pair<>(noteItem, (Object) serverNote);
                        })
                        .toObservable();
            }
            return uploadedDependents.concatWith(finalNote);
        });
    }

    /**
     * concatMap sends each entry only after the previous one succeeded; the first failure ends the
     * stream, so later attachments and the note step of the group are not sent.
     */
    private Observable<Pair<RequestQueueEntity, Object>> sendAttachments(List<RequestQueueEntity> items, int noteId) {
        return Observable.fromIterable(items).concatMap(item -> {
            String url = rewriteNoteId(item.url, noteId);
            RequestQueueApiInterface body = RequestQueueFactory.createRequestObject(context, item.type, item.data);
            // An attachment whose body cannot be built fails the whole group.
            if (body == null)
                return Observable.error(new IllegalStateException("Не удалось подготовить вложение заметки"));
            return requestQueueRepository.sendData(item.type, url, body)
                    .map(response -> new Pair<>(item, attachmentMessage(item, response))).toObservable();
        });
    }

    /**
     * Builds the result handed to the view for a file or comment upload; any other type gets null.
     */
    private Object attachmentMessage(RequestQueueEntity item, ApiResultObject response) {
        if ("add_note_file".equals(item.type)) {
            // If the file response cannot be parsed, the raw array data is returned as a string
            // instead.
            try {
                return FileResponseFactory.createFromJson(response.getData());
            } catch (Exception e) {
                return response.getArrayData().getAsString();
            }
        }
        if ("add_note_comment".equals(item.type))
            return context.getResources().getString(R.string.comment_added);
        return null;
    }

    /**
     * Rewrites the queued entries so a later retry targets the note that now exists: a create_note
     * becomes update_note with the note's update URL, and each dependent URL gets the new id.
     * Dependent URLs change in memory while the chain is built; the stores then run one after
     * another through flatMap, and noteId is emitted once all have finished.
     */
    private Observable<Integer> persistRetarget(RequestQueueEntity noteItem, List<RequestQueueEntity> dependents,
                                                 int noteId, int structureId) {
        // noteId 0 means no server id is known, so the entry keeps its create type and URL.
        if ("create_note".equals(noteItem.type) && noteId != 0) {
            noteItem.type = "update_note";
            noteItem.url = updateNoteUrl(noteItem.url, structureId, noteId);
        }
        Observable<Integer> chain = requestQueueRepository.updateData(noteItem).toObservable();
        for (RequestQueueEntity dependent : dependents) {
            dependent.url = rewriteNoteId(dependent.url, noteId);
            chain = chain.flatMap(ignored -> requestQueueRepository.updateData(dependent).toObservable());
        }
        return chain.map(ignored -> noteId);
    }

    /**
     * A body that cannot be built yields an empty stream, so the entry is neither sent nor removed
     * and stays queued.
     */
    private Observable<Pair<RequestQueueEntity, Object>> sendSingle(RequestQueueEntity item) {
        RequestQueueApiInterface body = RequestQueueFactory.createRequestObject(context, item.type, item.data);
        if (body == null) return Observable.empty();
        return requestQueueRepository.sendData(item.type, item.url, body).flatMapObservable(result -> {
            Object message = null;
            if ("create_note".equals(item.type) || "update_note".equals(item.type)) {
                // A note response that cannot be parsed or stored still counts as sent: the pair
                // is emitted with a null message and the entry is removed.
                try {
                    StructureNote note = StructureNoteFactory.createFromJson(result.getData());
                    applyQueueNoteResponse(item.uuid, note);
                    message = note;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                message = attachmentMessage(item, result);
            }
            return Observable.just(new Pair<>(item, message));
        });
    }

    /**
     * Replaces every note/<digits>/ segment, so "a/note/0/b" with noteId 42 becomes "a/note/42/b";
     * a null URL or noteId 0 is returned unchanged.
     */
    private static String rewriteNoteId(String url, int noteId) {
        if (url == null || noteId == 0) return url;
        return url.replaceAll("note/\\d+/", "note/" + noteId + "/");
    }

    /**
     * Reads the first note/<digits> followed by a slash or the end of the URL: "a/note/15" and
     * "a/note/15/b" both give 15, anything else gives 0.
     */
    private static int parseNoteId(String url) {
        if (url == null) return 0;
        Matcher matcher = Pattern.compile("note/(\\d+)(?:/|$)").matcher(url);
        if (!matcher.find()) return 0;
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * Project id comes from the URL or is "0", and a zero structure id is read from the URL's
     * project-structure segment. Example: "project/3/project-structure/7/note" with 0 and 42 gives
     * "project/3/project-structure/7/note/42".
     */
    private static String updateNoteUrl(String sourceUrl, int structureId, int noteId) {
        Matcher projectMatcher = Pattern.compile("project/(\\d+)/").matcher(sourceUrl == null ? "" : sourceUrl);
        String projectId = projectMatcher.find() ? projectMatcher.group(1) : "0";
        if (structureId == 0 && sourceUrl != null) {
            Matcher structureMatcher = Pattern.compile("project-structure/(\\d+)/").matcher(sourceUrl);
            if (structureMatcher.find()) structureId = Integer.parseInt(structureMatcher.group(1));
        }
        return "project/" + projectId + "/project-structure/" + structureId + "/note/" + noteId;
    }

    @Override
    public void sendData(RequestQueueEntity requestQueueEntity) {
        // Sends one entry directly, without grouping, and removes it from the queue once the
        // server accepts it.
        RequestQueueApiInterface request = RequestQueueFactory.createRequestObject(context, requestQueueEntity.type, requestQueueEntity.data);
        this.compositeDisposable.add(this.requestQueueRepository.sendData(requestQueueEntity.type, requestQueueEntity.url, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            removeData(requestQueueEntity, null);
                        }, throwable -> {
                            CrashlyticsHelper.log(throwable);
                            throwable.printStackTrace();
                            if (view != null) view.onFailed(throwable.getLocalizedMessage());
                        }
                ));
    }

    @Override
    public void addData(RequestQueueEntity requestQueueEntity) {
        // Goes through findItem so an entry for the same target replaces the queued one instead of
        // being added twice.
        this.findItem(requestQueueEntity, requestQueueEntity.type);
    }

    @Override
    public void removeData(RequestQueueEntity requestQueueEntity, Object o) {
        // The view is notified only after the queue row is gone; o is the server result passed on
        // to onSuccessSendData.
        this.compositeDisposable.add(this.requestQueueRepository.removeData(requestQueueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (view != null) {
                        view.refreshOnError();
                        view.onSuccessSendData(requestQueueEntity, o);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (view != null) view.onFailed(throwable.getLocalizedMessage());
                }));
    }

    @Override
    public void removeLocalData(String filePath) {
        // Success needs no action; only failures are logged and reported.
        this.compositeDisposable.add(this.requestQueueRepository.removeLocalData(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                    if (view != null) view.onFailed(throwable.getLocalizedMessage());
                }));
    }

    private void findItem(RequestQueueEntity requestQueueEntity, String type) {
        Single<RequestQueueEntity> single;
        // Files and comments are looked up by their data, notes by uuid, everything else by uuid.
        if (type.equals("add_note_file") || type.equals("add_note_comment"))
            single = this.requestQueueRepository.findItemByData(requestQueueEntity.data);
        else if (type.equals("create_note") || type.equals("update_note"))
            single = this.requestQueueRepository.findNoteByUuid(requestQueueEntity.uuid);
        else
            single = this.requestQueueRepository.findItemByUuid(requestQueueEntity.uuid);
        this.compositeDisposable.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(requestQueueEntity1 -> {
                    // A match in the same slot lends its id so updateItem overwrites that row.
                    // Example: a queued create_note for uuid A and a new update_note for A share a
                    // slot, so the update takes the create entry's row.
                    if (occupiesSameSlot(requestQueueEntity1.type, type)) {
                        requestQueueEntity.id = requestQueueEntity1.id;
                        updateItem(requestQueueEntity);
                    } else {
                        addItem(requestQueueEntity);
                    }
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    Log.d("qwwe", "throwable: " + Log.getStackTraceString(throwable));
                    // On any lookup error the entry is inserted as new.
                    addItem(requestQueueEntity);
                }));
    }

    /**
     * For notes, create_note and update_note count as one slot; any other type must match exactly.
     */
    private boolean occupiesSameSlot(String existingType, String type) {
        if (type.equals("create_note") || type.equals("update_note"))
            return existingType.equals("create_note")
                    || existingType.equals("update_note");
        return existingType.equals(type);
    }

    private void addItem(RequestQueueEntity requestQueueEntity) {
        this.compositeDisposable.add(this.requestQueueRepository.addData(requestQueueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                }));
    }

    private void updateItem(RequestQueueEntity requestQueueEntity) {
        this.compositeDisposable.add(this.requestQueueRepository.updateData(requestQueueEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                }, throwable -> {
                    CrashlyticsHelper.log(throwable);
                    throwable.printStackTrace();
                }));
    }

    private void applyQueueNoteResponse(String queueUuid, StructureNote note) {
        // A missing uuid is filled from the queue entry so the stored note lines up with it; a
        // note still without a uuid is not stored.
        if (note == null) return;
        if ((note.getUuid() == null || note.getUuid().isEmpty()) && queueUuid != null && !queueUuid.isEmpty()) {
            note.setUuid(queueUuid);
        }
        if (note.getUuid() == null || note.getUuid().isEmpty()) return;

        // copyToRealmOrUpdate inserts or overwrites by primary key inside a transaction on the
        // calling thread, an Rx worker here, and try-with-resources closes the Realm instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(note));
        }
    }
}
