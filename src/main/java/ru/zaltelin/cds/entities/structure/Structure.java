/*
 * Project structure node stored in Realm, filled from JSON through Gson and passed between Android
 * components through Parceler's BEAN mode. Each public getter and setter calls the matching
 * realmGet$ or realmSet$ method, which here just reads or writes the field. When Realm returns a
 * managed proxy subclass, that subclass's overrides of those methods reach the stored row instead.
 * children nests further Structure nodes, and five other RealmLists hold documents, participants,
 * notes, auditors and executors. The constructor hands a proxy its Realm context as soon as the
 * proxy is created.
 */
package ru.zaltelin.cds.entities.structure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.RealmListParcelConverter;

/**
 * BEAN mode moves data through getter and setter pairs. The twelve scalar properties that have
 * both are the ones Structure$$Parcelable writes and reads. analyze confines Parceler to this
 * class, so the RealmObject superclass is not examined.
 */
@Parcel(value = Parcel.Serialization.BEAN, analyze = { Structure.class } )
public class Structure extends RealmObject implements ru_zaltelin_cds_entities_structure_StructureRealmProxyInterface {

    // Primary key, so Realm keeps at most one Structure for each id value; @Index also indexes it
    // for queries.
    @SerializedName("id")
    @Expose
    @Index
    @PrimaryKey
    public int id;

    // Indexed so that Realm queries filtering structures by project can use the index.
    @SerializedName("project_id")
    @Expose
    @Index
    public int projectId;

    // An int, so JSON without "root_document_id" leaves it at 0.
    @SerializedName("root_document_id")
    @Expose
    public int rootDocumentId;

    @SerializedName("title")
    @Expose
    public String title;

    // Kept as the raw string from JSON; this class does no date parsing.
    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("path")
    @Expose
    public String path;

    @SerializedName("feature")
    @Expose
    public String feature;

    // Kept as a string; it is null when the JSON has null or lacks the key.
    @SerializedName("deleted_at")
    @Expose
    public String deleted_at;

    // The three notes_cnt_* counters are taken as given from JSON; nothing in this class
    // recomputes them from the notes list.
    @SerializedName("notes_cnt_danger")
    @Expose
    public int notes_cnt_danger;

    @SerializedName("notes_cnt_warning")
    @Expose
    public int notes_cnt_warning;

    @SerializedName("notes_cnt_success")
    @Expose
    public int notes_cnt_success;

    // Read from "is_favorite"; its accessors are isFavorite() and setFavorite(boolean).
    @SerializedName("is_favorite")
    @Expose
    public boolean isFavorite;

    // Each RealmList names RealmListParcelConverter for Parceler. documents is exposed only
    // through setDocuments and has no public getter.
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("documents")
    @Expose
    public RealmList<StructureDocument> documents;

    // Recursive list: each child is itself a Structure with its own children, so the depth of the
    // tree is set by the JSON.
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("children")
    @Expose
    public RealmList<Structure> children;

    // Read through getParticipants; notes, auditors and executors below follow the same
    // getter-only pattern.
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("participants")
    @Expose
    public RealmList<StructureParticipant> participants;

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("notes")
    @Expose
    public RealmList<StructureNote> notes;

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("auditors")
    @Expose
    public RealmList<StructureAuditor> auditors;

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    @SerializedName("executors")
    @Expose
    public RealmList<StructureExecutor> executors;

    // Realm proxy subclasses run this constructor too. The instanceof check lets them receive
    // their object context, while a plain new Structure() skips that step.
    public Structure() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Goes through realmGet$rootDocumentId so that a managed proxy can return the stored value
    // instead of the field.
    public int getRootDocumentId() {
        return realmGet$rootDocumentId();
    }

    public void setRootDocumentId(int rootDocumentId) {
        realmSet$rootDocumentId(rootDocumentId);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getDate() {
        return realmGet$date();
    }

    public void setDate(String date) {
        realmSet$date(date);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public String getFeature() {
        return realmGet$feature();
    }

    public void setFeature(String feature) {
        realmSet$feature(feature);
    }

    public String getDeleted_at() {
        return realmGet$deleted_at();
    }

    public void setDeleted_at(String deleted_at) {
        realmSet$deleted_at(deleted_at);
    }

    public int getNotes_cnt_danger() {
        return realmGet$notes_cnt_danger();
    }

    public void setNotes_cnt_danger(int notes_cnt_danger) {
        realmSet$notes_cnt_danger(notes_cnt_danger);
    }

    public int getNotes_cnt_warning() {
        return realmGet$notes_cnt_warning();
    }

    public void setNotes_cnt_warning(int notes_cnt_warning) {
        realmSet$notes_cnt_warning(notes_cnt_warning);
    }

    public int getNotes_cnt_success() {
        return realmGet$notes_cnt_success();
    }

    public void setNotes_cnt_success(int notes_cnt_success) {
        realmSet$notes_cnt_success(notes_cnt_success);
    }

    // Replaces the whole list reference through realmSet$documents; on a proxy, the override
    // performs the store.
    public void setDocuments(RealmList<StructureDocument> documents) {
        realmSet$documents(documents);
    }

    public void setChildren(RealmList<Structure> children) {
        realmSet$children(children);
    }

    // The field has no initializer, so on an unmanaged instance this returns null unless JSON or a
    // caller supplied a list.
    public RealmList<StructureParticipant> getParticipants() {
        return realmGet$participants();
    }

    public RealmList<StructureNote> getNotes() {
        return realmGet$notes();
    }

    public RealmList<StructureAuditor> getAuditors() {
        return realmGet$auditors();
    }

    public RealmList<StructureExecutor> getExecutors() {
        return realmGet$executors();
    }

    public int getProjectId() {
        return realmGet$projectId();
    }

    public void setProjectId(int projectId) {
        realmSet$projectId(projectId);
    }

    // Boolean getter paired with setFavorite; both map to the realm$isFavorite accessors.
    public boolean isFavorite() {
        return realmGet$isFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmSet$isFavorite(favorite);
    }

    // Plain field accessors required by the proxy interface. On an unmanaged Structure they are
    // the storage itself; a Realm proxy overrides them to use the database row.
    @Override
    public RealmList<StructureAuditor> realmGet$auditors() {
        return auditors;
    }

    @Override
    public RealmList<Structure> realmGet$children() {
        return children;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$deleted_at() {
        return deleted_at;
    }

    @Override
    public RealmList<StructureDocument> realmGet$documents() {
        return documents;
    }

    @Override
    public RealmList<StructureExecutor> realmGet$executors() {
        return executors;
    }

    @Override
    public String realmGet$feature() {
        return feature;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    @Override
    public RealmList<StructureNote> realmGet$notes() {
        return notes;
    }

    @Override
    public int realmGet$notes_cnt_danger() {
        return notes_cnt_danger;
    }

    @Override
    public int realmGet$notes_cnt_success() {
        return notes_cnt_success;
    }

    @Override
    public int realmGet$notes_cnt_warning() {
        return notes_cnt_warning;
    }

    @Override
    public RealmList<StructureParticipant> realmGet$participants() {
        return participants;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public int realmGet$projectId() {
        return projectId;
    }

    @Override
    public int realmGet$rootDocumentId() {
        return rootDocumentId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    // Setter counterparts required by the proxy interface; each one simply assigns its field here.
    @Override
    public void realmSet$auditors(RealmList<StructureAuditor> auditors) {
        this.auditors = auditors;
    }

    @Override
    public void realmSet$children(RealmList<Structure> children) {
        this.children = children;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$deleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    @Override
    public void realmSet$documents(RealmList<StructureDocument> documents) {
        this.documents = documents;
    }

    @Override
    public void realmSet$executors(RealmList<StructureExecutor> executors) {
        this.executors = executors;
    }

    @Override
    public void realmSet$feature(String feature) {
        this.feature = feature;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public void realmSet$notes(RealmList<StructureNote> notes) {
        this.notes = notes;
    }

    @Override
    public void realmSet$notes_cnt_danger(int notes_cnt_danger) {
        this.notes_cnt_danger = notes_cnt_danger;
    }

    @Override
    public void realmSet$notes_cnt_success(int notes_cnt_success) {
        this.notes_cnt_success = notes_cnt_success;
    }

    @Override
    public void realmSet$notes_cnt_warning(int notes_cnt_warning) {
        this.notes_cnt_warning = notes_cnt_warning;
    }

    @Override
    public void realmSet$participants(RealmList<StructureParticipant> participants) {
        this.participants = participants;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$projectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void realmSet$rootDocumentId(int rootDocumentId) {
        this.rootDocumentId = rootDocumentId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
