/*
 * Base repository that holds one Realm instance, taken when the object is constructed, and shares
 * write and lookup helpers built on it. Some lookups return live objects from that shared
 * instance. Others open a fresh instance and return detached copies, so they can be used after it
 * closes. Upserts either join the caller's open transaction or start their own.
 */
package ru.zaltelin.cds.repositories.realm;

import io.reactivex.Completable;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureDocument;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.utils.sort.NaturalOrderComparator;

public class RealmRepository {

    /**
     * Realm instances are bound to the thread that opened them, so this field must only be used on
     * the thread that built the repository.
     */
    public Realm realm = Realm.getDefaultInstance();

    public void upsert(RealmObject realmObject) {
        // Realm transactions cannot be nested, so when one is already open the write joins it
        // instead of starting another.
        if (realm.isInTransaction()) {
            realm.copyToRealmOrUpdate(realmObject);
        } else {
            realm.executeTransaction(transactionRealm -> {
                transactionRealm.copyToRealmOrUpdate(realmObject);
            });
        }
    }

    /**
     * Same rule as upsert, but on a Realm the caller owns and keeps open.
     */
    public void upsertFromCurrentRealm(Realm currentRealm, RealmObject object) {
        if (currentRealm.isInTransaction()) {
            currentRealm.copyToRealmOrUpdate(object);
        } else {
            currentRealm.executeTransaction(cRealm -> {
                cRealm.copyToRealmOrUpdate(object);
            });
        }
    }

    /**
     * Live object or null, valid only while the shared instance stays open.
     */
    public Structure getStructure(int projectId) {
        return realm.where(Structure.class).equalTo("projectId", projectId)
                .findFirst();
    }

    public Structure getStructureSafe(int projectId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Structure structure = realm.where(Structure.class).equalTo("projectId", projectId)
                    .findFirst();

            if (structure == null) {
                return null;
            }

            // Copied before the try block closes the instance, because managed objects become
            // invalid once their Realm closes.
            return realm.copyFromRealm(structure);
        }
    }

    public UserEntity getUserEntity(int id) {
        return realm.where(UserEntity.class).equalTo("id", id)
                .findFirst();
    }

    public Structure getStructureById(int id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Structure structure = realm.where(Structure.class).equalTo("id", id)
                    .findFirst();
            return structure != null ? realm.copyFromRealm(structure) : null;
        }
    }

    public StructureNote getNoteById(int id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            StructureNote structureNote = realm.where(StructureNote.class).equalTo("id", id)
                    .findFirst();
            return structureNote != null ? realm.copyFromRealm(structureNote) : null;
        }
    }

    /**
     * Detaches the documents, then sorts type in descending string order, so "folder" comes before
     * "file". Ties are broken by NaturalOrderComparator on the title.
     */
    public List<StructureDocument> getSortedDocuments(RealmList<StructureDocument> structureDocuments) {
        List<StructureDocument> documents = realm.copyFromRealm(structureDocuments);
        List<StructureDocument> arrayList = new ArrayList<>(documents);
        arrayList.sort(Comparator
                .comparing(StructureDocument::getType, Comparator.reverseOrder())
                .thenComparing(NaturalOrderComparator.Companion.<StructureDocument>comparing(StructureDocument::getTitle)));
        return arrayList;
    }

    public Completable upsertPush(RealmObject realmObject) {
        // The action finishes once the async transaction is queued, so completion does not mean
        // the write has committed.
        return Completable.fromAction(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransactionAsync(transactionRealm -> {
                    transactionRealm.copyToRealmOrUpdate(realmObject);
                });
            }
        });
    }

    /**
     * Both the structure id and the project id must match. The result is the first hit or null.
     */
    public Structure getStructureIo(int projectId, int structureId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Structure.class).equalTo("id", structureId)
                    .equalTo("projectId", projectId)
                    .findFirst();
        }
    }
}
