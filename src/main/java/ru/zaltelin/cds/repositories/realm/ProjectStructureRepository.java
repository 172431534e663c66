/*
 * Reads, deletes and reorders stored project structure data through Realm, and sets a document's
 * favorite flag. The read and remove queries use the inherited shared Realm instance. The favorite
 * update opens its own instance. The note-file query works on whatever Realm the caller passes in
 * and returns detached copies.
 */
package ru.zaltelin.cds.repositories.realm;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.zaltelin.cds.entities.realm.ProjectStructureEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteFile;

public class ProjectStructureRepository extends RealmRepository {


    /**
     * Returns the first entity whose projectId matches, or null. The result is a live object tied
     * to the shared instance, so it is only usable while that instance is open and on its thread.
     */
    public ProjectStructureEntity read(int projectId) {
        return realm
                .where(ProjectStructureEntity.class)
                .equalTo("projectId", projectId)
                .findFirst();
    }

    /**
     * Removes the project's stored structure, if any: a project that was only listed has none.
     */
    public void remove(int projectId) {
        // Every match is deleted, not just the first, so duplicate rows for one project are all
        // cleared in one transaction.
        realm.executeTransaction(transactionRealm -> transactionRealm
                .where(ProjectStructureEntity.class)
                .equalTo("projectId", projectId)
                .findAll().deleteAllFromRealm());
    }

    /**
     * Orders folders before all other types, then by title ignoring case. For example, [b.pdf
     * (file), Docs (folder), a.doc (file)] becomes Docs, a.doc, b.pdf. Unlike the parent version,
     * the elements are not detached, so they stay live Realm objects.
     */
    @Override
    public List<StructureDocument> getSortedDocuments(RealmList<StructureDocument> structureDocuments) {
        // Sorting a plain copy leaves the order of the source RealmList untouched.
        List<StructureDocument> list = new ArrayList<>(structureDocuments);
        Collections.sort(list, (o1, o2) -> {
            boolean isO1Folder = "folder".equals(o1.realmGet$type());
            boolean isO2Folder = "folder".equals(o2.realmGet$type());

            if (isO1Folder && !isO2Folder) {
                return -1; // o1 (папка) идет раньше o2 (файла)
            } else if (!isO1Folder && isO2Folder) {
                return 1; // o2 (папка) идет раньше o1 (файла)
            } else {
                // Если оба элемента одного типа, сравниваем по заголовку
                return o1.realmGet$title().compareToIgnoreCase(o2.realmGet$title());
            }
        });
        return list;
    }

    public void updateDocumentFavoriteStatus(int structureDocumentId, boolean isFavorite) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The instance is opened here and closed in finally, so this method does not depend on
            // which thread created the shared field.
            realm.executeTransaction(realmTransaction -> {
                // Поиск документа по ID
                StructureDocument document = realmTransaction
                        .where(StructureDocument.class)
                        .equalTo("id", structureDocumentId)
                        .findFirst();

                if (document != null) {
                    document.setFavorite(isFavorite);
                    // Returning early still commits the transaction with the direct match changed.
                    return;
                }

                // Если не найден, ищем в структурах
                RealmResults<Structure> structures = realmTransaction
                        .where(Structure.class)
                        .findAll();

                // Fallback scan over every structure's document list: break only leaves the inner
                // loop, so each structure holding that id gets its copy updated.
                for (Structure structure : structures) {
                    if (structure.realmGet$documents() != null) {
                        for (StructureDocument doc : structure.realmGet$documents()) {
                            if (doc.realmGet$id() == structureDocumentId) {
                                doc.setFavorite(isFavorite);
                                break;
                            }
                        }
                    }
                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Active means deleted_at is null. The caller supplies and owns the Realm.
     */
    public List<StructureNoteFile> getActiveNoteFilesByStructureId(int targetStructureId, Realm realm) {
        List<StructureNoteFile> allNoteFiles = new ArrayList<>();

        // Получаем все активные заметки для указанной структуры
        RealmResults<StructureNote> notes = realm.where(StructureNote.class)
                .equalTo("structure_id", targetStructureId)
                .isNull("deleted_at")
                .findAll();

        for (StructureNote note : notes) {
            if (note.getNoteFiles() != null && !note.getNoteFiles().isEmpty()) {
                RealmList<StructureNoteFile> noteFiles = note.getNoteFiles();
                // Copying detaches the files, so the returned list stays readable after the caller
                // closes its Realm.
                allNoteFiles.addAll(realm.copyFromRealm(noteFiles));
            }
        }

        return allNoteFiles;
    }

}
