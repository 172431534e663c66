/*
 * Maps note status codes to colours, drawables, asset bitmaps and list positions, and builds the
 * status choices offered for notes. Keeps a Structure's notes list in step with Realm by adding,
 * updating or removing notes and putting the persisted object back at the matching uuid position.
 * addNote, updateNote(Structure, …) and removeNote open the default Realm and run their own
 * transaction, while saveNewNote and updateNote(Realm, …) must be called inside the caller's
 * transaction. Query helpers filter notes by structure id or document, count them per status and
 * collect the distinct authors, auditors and executor organisations.
 */
package ru.zaltelin.cds.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteComment;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.repositories.realm.StructureDocumentRepository;

public class NoteService {
    /**
     * Status codes as stored in a note's state; the DANGER/WARNING/SUCCESS names follow the colour
     * each code maps to below.
     */
    public static final String STATUS_DANGER = "open";
    public static final String STATUS_WARNING = "inwork";
    public static final String STATUS_SUCCESS = "completed";

    public static final String STATUS_NO_ATTENTION = "no_attention";

    /**
     * Positions used by getStatusSelected and setStatusSelected; their order matches the first
     * three entries built by noteTypes.
     */
    private static final int STATUS_DANGER_INT = 0;
    private static final int STATUS_WARNING_INT = 1;
    private static final int STATUS_SUCCESS_INT = 2;

    private final Context context;
    /**
     * Read once from the application at construction; only findNotesByDocument consults it, to
     * decide whether notes with deleted_at set are listed.
     */
    private SettingsEntity settings;

    public NoteService(Context context) {
        this.context = context;
        this.settings = ((MainApplication) context.getApplicationContext()).getSettings();
    }

    /**
     * Any status other than open or inwork, including no_attention and unknown codes, gets the
     * success colour; a null status throws NullPointerException because a String switch hashes its
     * argument.
     */
    public int getStatusColor(String status) {
        switch (status) {
            case STATUS_DANGER:
                return context.getColor(R.color.colorDanger);
            case STATUS_WARNING:
                return context.getColor(R.color.colorWarning);
            case STATUS_SUCCESS:
            default:
                return context.getColor(R.color.colorSuccess);
        }
    }

    /**
     * Same fallback as getStatusColor: everything except open and inwork gets the success circle.
     */
    public int getStatusDrawable(String status) {
        switch (status) {
            case STATUS_DANGER:
                return R.drawable.circle_danger;
            case STATUS_WARNING:
                return R.drawable.circle_warning;
            case STATUS_SUCCESS:
            default:
                return R.drawable.circle_success;
        }
    }

    public Bitmap getStatusImage(String status) {
        return this.getStatusImage(status, false);
    }

    public Bitmap getStatusImage(String status, boolean isSelected) {
        return this.getStatusImage(status, isSelected, false);
    }

    /**
     * Picks an asset by status, then by variant; selected wins over main, so (isSelected=true,
     * isMain=true) loads the _selected image. Unlike the colour methods, no_attention has its own
     * images, and unknown codes fall back to the success set. Returns null when the asset cannot
     * be opened.
     */
    public Bitmap getStatusImage(String status, boolean isSelected, boolean isMain) {
        String path;
        switch (status) {
            case STATUS_DANGER:
                if (isSelected) {
                    path = "note_danger_selected.png";
                } else if (isMain) {
                    path = "note_danger_bold.png";
                } else {
                    path = "note_danger.png";
                }
                break;
            case STATUS_WARNING:
                if (isSelected) {
                    path = "note_warning_selected.png";
                } else if (isMain) {
                    path = "note_warning_bold.png";
                } else {
                    path = "note_warning.png";
                }
                break;
            case STATUS_NO_ATTENTION:
                if (isSelected) {
                    path = "note_no_attention_selected.png";
                } else if (isMain) {
                    path = "note_no_attention_bold.png";
                } else {
                    path = "note_no_attention.png";
                }
                break;
            case STATUS_SUCCESS:
            default:
                if (isSelected) {
                    path = "note_success_selected.png";
                } else if (isMain) {
                    path = "note_success_bold.png";
                } else {
                    path = "note_success.png";
                }
                break;
        }

        // try-with-resources closes the asset stream once decoding finishes; decodeStream itself
        // returns null for data it cannot decode.
        try (InputStream stream = context.getAssets().open(path)) {

            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * no_attention and unknown codes map to 0, so a round trip through setStatusSelected turns
     * "no_attention" into "open", while "completed" goes 2 and back to "completed".
     */
    public int getStatusSelected(String status) {
        switch (status) {
            case STATUS_DANGER:
                return STATUS_DANGER_INT;
            case STATUS_WARNING:
                return STATUS_WARNING_INT;
            case STATUS_SUCCESS:
                return STATUS_SUCCESS_INT;
            default:
                return STATUS_DANGER_INT;
        }
    }

    /**
     * Any int outside 0–2 falls back to open.
     */
    public String setStatusSelected(int status) {
        switch (status) {
            case STATUS_DANGER_INT:
                return STATUS_DANGER;
            case STATUS_WARNING_INT:
                return STATUS_WARNING;
            case STATUS_SUCCESS_INT:
                return STATUS_SUCCESS;
            default:
                return STATUS_DANGER;
        }
    }

    /**
     * Builds four types in fixed order: open, inwork, completed, no_attention. The last
     * constructor flag is true only for open and inwork.
     */
    public List<NoteTypeEntity> noteTypes(int document_id) {
        List<NoteTypeEntity> list = new ArrayList<>();

        list.add(
                new NoteTypeEntity(
                        R.color.colorDanger,
                        R.string.note_type_danger,
                        STATUS_DANGER,
                        document_id,
                        true
                )
        );

        list.add(
                new NoteTypeEntity(
                        R.color.colorWarning,
                        R.string.note_type_warning,
                        STATUS_WARNING,
                        document_id,
                        true
                )
        );

        list.add(
                new NoteTypeEntity(
                        R.color.colorSuccess,
                        R.string.note_type_success,
                        STATUS_SUCCESS,
                        document_id,
                        false
                )
        );

        list.add(
                new NoteTypeEntity(
                        R.color.colorPrimaryLightest,
                        R.string.no_attention,
                        STATUS_NO_ATTENTION,
                        document_id,
                        false
                )
        );

        return list;
    }

    /**
     * Only the three main statuses, without no_attention or a document id.
     */
    public List<NoteTypeEntity> noteTypes() {
        List<NoteTypeEntity> list = new ArrayList<>();

        list.add(
                new NoteTypeEntity(
                        R.color.colorDanger,
                        R.string.note_type_danger,
                        STATUS_DANGER
                )
        );

        list.add(
                new NoteTypeEntity(
                        R.color.colorWarning,
                        R.string.note_type_warning,
                        STATUS_WARNING
                )
        );

        list.add(
                new NoteTypeEntity(
                        R.color.colorSuccess,
                        R.string.note_type_success,
                        STATUS_SUCCESS
                )
        );

        return list;
    }

    /**
     * Подготовка списка последних событий
     *
     * @param historyEntities - все события
     * @param limit           - максимальное число событий
     * @return - первые limit событий
     */
    public List<NoteHistoryEntity> getHistoryLimit(List<NoteHistoryEntity> historyEntities, int limit) {
        // A null list or a limit of zero or less yields an empty list. The entries are the same
        // objects, not copies; for example, five entries with limit 3 give the first three in
        // iteration order.
        List<NoteHistoryEntity> listHistory = new ArrayList<>();

        int i = 0;
        if (historyEntities != null) {
            for (NoteHistoryEntity noteHistoryEntity : historyEntities) {
                if (i < limit) {
                    listHistory.add(noteHistoryEntity);

                    i++;
                } else {
                    break;
                }
            }
        }

        return listHistory;
    }

    /**
     * Same rules as getHistoryLimit, applied to comments.
     */
    public List<StructureNoteComment> getCommentsLimit(List<StructureNoteComment> structureNoteComments, int limit) {
        List<StructureNoteComment> listComments = new ArrayList<>();

        int i = 0;
        if (structureNoteComments != null) {
            for (StructureNoteComment comment : structureNoteComments) {
                if (i < limit) {
                    listComments.add(comment);

                    i++;
                } else {
                    break;
                }
            }
        }

        return listComments;
    }

    /**
     * Same rules as getHistoryLimit, applied to files.
     */
    public List<StructureNoteFile> getFilesLimit(List<StructureNoteFile> structureNoteFiles, int limit) {
        List<StructureNoteFile> listFiles = new ArrayList<>();
        int i = 0;
        if (structureNoteFiles != null) {
            for (StructureNoteFile structureNoteFile : structureNoteFiles) {

                if (i < limit) {
                    listFiles.add(structureNoteFile);

                    i++;
                } else {
                    break;
                }
            }
        }

        return listFiles;
    }

    /**
     * Marks the note as no longer new and fixes its uuid. Then, only when a path is given, it
     * turns the path strings into integer structure ids (["12","34"] becomes [12, 34]; a
     * non-numeric part throws NumberFormatException), upserts the note and places it in the list.
     * With a null path the note is neither persisted nor added.
     */
    public Structure addNote(Structure structure, StructureNote newNote, String[] currentPath) {
        newNote.realmSet$is_new(false);
        newNote.realmSet$uuid(newNote.getUuid(context));

        if (currentPath != null) {
            Integer[] pathInt = new Integer[currentPath.length];
            for (int k = 0; k < currentPath.length; k++) {
                pathInt[k] = Integer.parseInt(currentPath[k]);
            }

            RealmList<Integer> realmList = new RealmList<>();
            realmList.addAll(Arrays.asList(pathInt));

            newNote.realmSet$structureIds(realmList);

            try (Realm realm = Realm.getDefaultInstance()) {
                // Upserts by primary key in a transaction on the default instance, which
                // try-with-resources closes afterwards.
                realm.executeTransaction(realm1 -> realm1.copyToRealmOrUpdate(newNote));
            }

            // A uuid match replaces that entry in place; otherwise the note is inserted as the
            // first entry.
            int index = findIndexNoteInStructureByNoteUuid(structure, newNote.getUuid(context));
            if (index != -1) {
                structure.realmGet$notes().set(index, newNote);
            } else {
                structure.realmGet$notes().add(0, newNote);
            }
        }

        return structure;
    }

    /**
     * Plain alias of updateNote.
     */
    public Structure replaceNote(Structure structure, StructureNote structureNote) {
        return updateNote(structure, structureNote);
    }

    /**
     * If no note in the list has this uuid, the structure comes back unchanged and nothing is
     * written. Otherwise the old note's structure ids are carried over when the incoming note has
     * none, updated_at is stamped, and the persisted object replaces the list entry.
     */
    public Structure updateNote(Structure structure, StructureNote structureNote) {
        int index = findIndexNoteInStructureByUuid(structure, structureNote.getUuid(context));

        if (index != -1) {
            StructureNote oldNote = structure.realmGet$notes().get(index);

            if (oldNote != null && structureNote.realmGet$structureIds() == null) {
                if (oldNote.realmGet$structureIds() != null) {
                    // A fresh RealmList gets a copy of the ids, so the new note doesn't share the
                    // old note's list object.
                    RealmList<Integer> realmList = new RealmList<>();
                    realmList.addAll(oldNote.realmGet$structureIds());
                    structureNote.realmSet$structureIds(realmList);
                }
            }

            // Locale.US keeps the digits and separators of "yyyy-MM-dd HH:mm:ss" fixed whatever
            // the device locale; the time uses the device's default time zone.
            structureNote.realmSet$updated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(transactionRealm -> {
                    // The file list is cleaned before copyToRealmOrUpdate, and the list slot then
                    // receives the managed object it returns.
                    sanitizeNoteRelationsForPersist(transactionRealm, structureNote);
                    StructureNote saved = transactionRealm.copyToRealmOrUpdate(structureNote);
                    structure.realmGet$notes().set(index, saved);
                });
            }
        }

        return structure;
    }

    /**
     * Rebuilds noteFiles, dropping null entries and replacing Realm-managed files with detached
     * copies from copyFromRealm, so the upsert that follows receives only unmanaged files. A null
     * or empty list is left untouched.
     */
    private static void sanitizeNoteRelationsForPersist(Realm realm, StructureNote note) {
        if (note.realmGet$noteFiles() == null || note.realmGet$noteFiles().isEmpty()) {
            return;
        }
        RealmList<StructureNoteFile> safe = new RealmList<>();
        for (StructureNoteFile f : note.realmGet$noteFiles()) {
            if (f == null) {
                continue;
            }
            if (RealmObject.isManaged(f)) {
                safe.add(realm.copyFromRealm(f));
            } else {
                safe.add(f);
            }
        }
        note.realmSet$noteFiles(safe);
    }

    /**
     * With show_archive equal to 1 the note is soft-deleted: it gets the current date in
     * deleted_at and stays in the list. Otherwise it is only removed from the list, which leaves
     * the stored object in place. An unknown uuid changes nothing, although the transaction still
     * runs.
     */
    public Structure removeNote(Structure structure, StructureNote structureNote, int show_archive) {
        int index = findIndexNoteInStructureByUuid(structure, structureNote.getUuid(context));

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> {
                if (index != -1) {
                    if (show_archive == 1) {
                        structureNote.realmSet$deleted_at(DateHelper.getCurrentDate());

                        structure.realmGet$notes().set(index, structureNote);
                    } else {
                        structure.realmGet$notes().remove(index);
                    }
                }
            });
        }

        return structure;
    }


    /**
     * Notes without structure ids are skipped; structure_id is boxed to Integer for contains.
     */
    public List<StructureNote> findByStructureId(Structure structure, int structure_id) {
        List<StructureNote> list = new ArrayList<>();

        for (StructureNote note : structure.realmGet$notes()) {
            if (note.realmGet$structureIds() != null && note.realmGet$structureIds().contains(structure_id)) {
                list.add(note);
            }
        }

        return list;
    }

    /**
     * Each note is re-read by id through the repository, so the document and deleted_at checks use
     * the stored values, not the list's copies. Notes already in the result by equals are skipped.
     * Archived notes are kept only when the settings' show-archive flag is 1.
     */
    public List<StructureNote> findNotesByDocument(Structure structure, int document_id) {
        List<StructureNote> list = new ArrayList<>();

        StructureDocumentRepository repository = new StructureDocumentRepository(Realm.getDefaultInstance());

        for (StructureNote note : structure.realmGet$notes()) {
            StructureNote freshNote = repository.getNote(note.realmGet$id());

            if (freshNote.realmGet$document_id() == document_id) {
                if (list.contains(freshNote)) {
                    continue;
                }

                if (settings != null && settings.getShowArchive() == 1) {
                    list.add(freshNote);
                } else {
                    if (freshNote.realmGet$deleted_at() == null) {
                        list.add(freshNote);
                    }
                    continue;
                }
            }
        }

        return list;
    }

    /**
     * Writes the danger, warning and success counts from countNotesState back onto the structure;
     * a null structure is returned as null.
     */
    public Structure recountNotes(Structure mStructure) {
        if (mStructure != null) {
            int[] solutions = countNotesState(mStructure.realmGet$notes());

            mStructure.realmSet$notes_cnt_danger(solutions[0]);
            mStructure.realmSet$notes_cnt_warning(solutions[1]);
            mStructure.realmSet$notes_cnt_success(solutions[2]);
        }

        return mStructure;
    }

    /**
     * Every note that is neither completed nor inwork counts as danger, so no_attention falls
     * there too. For example, states [open, no_attention, completed] give {2, 0, 1}. Each note
     * needs a non-null state.
     */
    public int[] countNotesState(List<StructureNote> notes) {
        int danger = 0;
        int success = 0;
        int warning = 0;

        for (StructureNote note : notes) {
            if (note.realmGet$state().equals(NoteService.STATUS_SUCCESS)) {
                success++;
            } else if (note.realmGet$state().equals(STATUS_WARNING)) {
                warning++;
            } else {
                danger++;
            }
        }

        return new int[] {danger, warning, success};
    }

    /**
     * Builds one UI user per note from the note's user, which must be present. Duplicates collapse
     * only as far as StructureNoteUserUI's equals and hashCode treat them as equal, and the list
     * order follows the HashSet, not the note order.
     */
    public List<StructureNoteUserUI> getNotesAuthors(Structure rootStructure) {
        Set<StructureNoteUserUI> authorsSet = new HashSet<>();

        if (rootStructure != null) {
            for (StructureNote structureNote : rootStructure.realmGet$notes()) {
                StructureNoteUserUI user = new StructureNoteUserUI();
                user.id = structureNote.realmGet$user().realmGet$id();
                user.fullname = structureNote.realmGet$user().realmGet$fullname();
                user.organization = structureNote.realmGet$user().realmGet$organization();
                user.sector = structureNote.realmGet$user().realmGet$sector();

                authorsSet.add(user);
            }
        }

        return new ArrayList<>(authorsSet);
    }

    /**
     * Collects users from every note's audit list into a set. Any exception during the walk is
     * printed, and the users gathered so far are still returned.
     */
    public List<StructureNoteUserUI> getNotesAuditors(Structure rootStructure) {
        HashSet<StructureNoteUserUI> notesFilterAuditors = new HashSet<>();

        try {
            if (rootStructure != null && rootStructure.realmGet$notes() != null) {
                rootStructure.realmGet$notes().forEach(note -> {
                    note.realmGet$noteAudits().forEach(a -> {
                        StructureNoteUserUI user = new StructureNoteUserUI();
                        user.id = a.realmGet$id();
                        user.fullname = a.realmGet$fullname();
                        user.organization = a.realmGet$organization();
                        user.sector = a.realmGet$sector();

                        notesFilterAuditors.add(user);
                    });
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>(notesFilterAuditors);
    }

    /**
     * Only notes with an executor organisation contribute. Duplicates are removed with
     * List.contains, so CounterpartyEntity's equals decides, and first-seen order is kept.
     */
    public List<CounterpartyEntity> getNotesCounterparties(Structure rootStructure) {
        List<CounterpartyEntity> notesFilterCounterparties = new ArrayList<>();

        if (rootStructure != null) {
            for (StructureNote structureNote : rootStructure.realmGet$notes()) {
                if (structureNote.realmGet$executorOrganization() != null) {
                    CounterpartyEntity e = new CounterpartyEntity();
                    e.id = structureNote.realmGet$executorOrganization().realmGet$id();
                    e.title = structureNote.realmGet$executorOrganization().realmGet$title();
                    e.type = "counterparty";

                    if (!notesFilterCounterparties.contains(e)) {
                        notesFilterCounterparties.add(e);
                    }
                }
            }
        }

        return notesFilterCounterparties;
    }

    /**
     * Returns the position of the first note whose context-free getUuid equals uuid, or -1 when
     * none matches or the structure is null.
     */
    private int findIndexNoteInStructureByNoteUuid(Structure structure, String uuid) {
        int position = 0;

        if (structure != null) {
            for (StructureNote structureNote : structure.realmGet$notes()) {
                if (structureNote.getUuid().equals(uuid)) {
                    return position;
                }

                position++;
            }
        }

        return -1;
    }

    /**
     * Same search as findIndexNoteInStructureByNoteUuid, but compares getUuid(context).
     */
    private int findIndexNoteInStructureByUuid(Structure structure, String uuid) {
        int position = 0;

        if (structure != null) {
            for (StructureNote structureNote : structure.realmGet$notes()) {
                if (structureNote.getUuid(context).equals(uuid)) {
                    return position;
                }

                position++;
            }
        }

        return -1;
    }

    /** Сохранить новое примечание; вызывать внутри {@link Realm#executeTransaction} / {@link Realm#beginTransaction}. */
    public StructureNote saveNewNote(Realm realm, Structure structure, StructureNote newNote, String[] currentPath) {
        // Same steps as addNote, but on the caller's Realm with no transaction of its own. Unlike
        // addNote, a null path still persists and inserts the note and leaves its structure ids as
        // they were. The managed copy is what goes into the list and what is returned.
        newNote.realmSet$is_new(false);
        newNote.realmSet$uuid(newNote.getUuid(context));

        if (currentPath != null) {
            RealmList<Integer> ids = new RealmList<>();
            for (String s : currentPath) {
                ids.add(Integer.parseInt(s));
            }
            newNote.realmSet$structureIds(ids);
        }

        StructureNote persisted = realm.copyToRealmOrUpdate(newNote);
        int index = findIndexNoteInStructureByNoteUuid(structure, persisted.getUuid(context));
        if (index != -1) {
            structure.realmGet$notes().set(index, persisted);
        } else {
            structure.realmGet$notes().add(0, persisted);
        }
        return persisted;
    }

    /**
     * Обновить примечание; вызывать внутри транзакции.
     *
     * @return сохранённая запись или null, если в дереве не найден узел с таким uuid
     */
    public StructureNote updateNote(Realm realm, Structure structure, StructureNote structureNote) {
        // Returns null without writing when the uuid is absent. Otherwise it repeats the
        // self-transacting updateNote's steps, with the id carry-over in
        // copyStructureIdsIfMissing.
        int index = findIndexNoteInStructureByUuid(structure, structureNote.getUuid(context));
        if (index == -1) {
            return null;
        }
        StructureNote oldNote = structure.realmGet$notes().get(index);
        copyStructureIdsIfMissing(structureNote, oldNote);
        structureNote.realmSet$updated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        sanitizeNoteRelationsForPersist(realm, structureNote);
        StructureNote saved = realm.copyToRealmOrUpdate(structureNote);
        structure.realmGet$notes().set(index, saved);
        return saved;
    }

    /**
     * Copies the old ids into a fresh list only when the new note has none and the old note has
     * some; in any other case the new note is left as it is.
     */
    private static void copyStructureIdsIfMissing(StructureNote structureNote, StructureNote oldNote) {
        if (oldNote != null && structureNote.realmGet$structureIds() == null && oldNote.realmGet$structureIds() != null) {
            RealmList<Integer> realmList = new RealmList<>();
            realmList.addAll(oldNote.realmGet$structureIds());
            structureNote.realmSet$structureIds(realmList);
        }
    }
}
