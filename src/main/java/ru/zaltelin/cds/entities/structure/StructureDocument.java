/*
 * Models one node of a project's document structure, which Gson fills from JSON, Realm stores with
 * id as its primary key, and Android passes in a Parcel. A node can hold child documents and
 * earlier versions, both as RealmLists of the same class, so a parcel carries the whole tree
 * beneath it. All access, including constructors and parceling, goes through realmGet$/realmSet$
 * accessors that here simply read or write the public fields. Its own Parcelable format is written
 * by writeToParcel and read by the Parcel constructor, field for field in the same order.
 */
package ru.zaltelin.cds.entities.structure;

import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.ru_zaltelin_cds_entities_structure_StructureDocumentRealmProxyInterface;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelPropertyConverter;

import ru.zaltelin.cds.db.RealmListParcelConverter;

@Parcel
public class StructureDocument extends RealmObject implements Parcelable,
        ru_zaltelin_cds_entities_structure_StructureDocumentRealmProxyInterface {

    public static final String TYPE_FILE = "file";
    public static final String TYPE_FOLDER = "folder";

    /**
     * Realm primary key: at most one stored document per id.
     */
    @Expose
    @SerializedName("id")
    @PrimaryKey
    public int id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("type")
    public String type;

    /**
     * Kept as the raw string from JSON; nothing here parses it or treats null specially.
     */
    @Expose
    @SerializedName("deleted_at")
    public String deleted_at;

    /**
     * Parceled as a nested Parcelable by both formats, so a null file goes through as null.
     */
    @Expose
    @SerializedName("file")
    public StructureDocumentFile file;

    /**
     * Read from the is_favorite JSON key; its setter is setFavorite.
     */
    @Expose
    @SerializedName("is_favorite")
    public boolean isFavorite;

    @Expose
    @SerializedName("project_structure_id")
    public int projectStructureId;

    @Expose
    @SerializedName("project_id")
    public int projectId;

    /**
     * Child documents, parceled by Parceler through RealmListParcelConverter and by writeToParcel
     * as a count followed by each child.
     */
    @Expose
    @SerializedName("documents")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureDocument> documents;

    @Expose
    @SerializedName("version")
    public int version;

    /**
     * Sent as a byte by writeToParcel and as an int by the Parceler wrapper.
     */
    @Expose
    @SerializedName("last_version")
    public boolean lastVersion;

    /**
     * Earlier versions of this document, held as full StructureDocument objects and parceled the
     * same way as documents.
     */
    @Expose
    @SerializedName("previous_versions")
    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureDocument> previousVersions;

    /**
     * No-argument constructor that Parceler builds instances through; a RealmObjectProxy instance
     * first gets its Realm object context injected.
     */
    @ParcelConstructor
    public StructureDocument() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Assigns every field through its realmSet$ accessor after the same proxy injection; the lists
     * are stored as given, so a null list stays null.
     */
    public StructureDocument(int id, String title, String type, String deleted_at, StructureDocumentFile file, boolean isFavorite, int projectStructureId, int projectId, RealmList<StructureDocument> documents, int version, boolean lastVersion, RealmList<StructureDocument> previousVersions) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$title(title);
        realmSet$type(type);
        realmSet$deleted_at(deleted_at);
        realmSet$file(file);
        realmSet$isFavorite(isFavorite);
        realmSet$projectStructureId(projectStructureId);
        realmSet$projectId(projectId);
        realmSet$documents(documents);
        realmSet$version(version);
        realmSet$lastVersion(lastVersion);
        realmSet$previousVersions(previousVersions);
    }

    /**
     * Reads in writeToParcel's order: id, title, type, deleted_at, file, isFavorite,
     * projectStructureId, projectId, version, lastVersion, the documents count and its items, then
     * the previousVersions count and its items.
     */
    protected StructureDocument(android.os.Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(in.readInt());
        realmSet$title(in.readString());
        realmSet$type(in.readString());
        realmSet$deleted_at(in.readString());
        // The file is a nested Parcelable read with its own class's loader; a null written by
        // writeParcelable comes back as null.
        realmSet$file((StructureDocumentFile) in.readParcelable(StructureDocumentFile.class.getClassLoader()));
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        realmSet$isFavorite(in.readByte() != 0);
        realmSet$projectStructureId(in.readInt());
        realmSet$projectId(in.readInt());
        realmSet$version(in.readInt());
        realmSet$lastVersion(in.readByte() != 0);

        // The sign of the count decides the list: for example 2 yields a new list filled with the
        // next two parcelables, 0 yields an empty list, and -1 leaves documents null.
        int d_size = in.readInt();
        if (d_size >= 0) {
            realmSet$documents(new RealmList<StructureDocument>());
            for (int i = 0; i < d_size; i++) {
                // Each child is read through readParcelable, which runs CREATOR and so this
                // constructor again, recursing through the whole subtree.
                StructureDocument d = in.readParcelable(StructureDocument.class.getClassLoader());
                realmGet$documents().add(d);
            }
        } else {
            realmSet$documents(null);
        }

        // A negative size marks a null list
        int v_size = in.readInt();
        if (v_size >= 0) {
            realmSet$previousVersions(new RealmList<StructureDocument>());
            for (int i = 0; i < v_size; i++) {
                // Each earlier version likewise rebuilds its own documents and previousVersions
                // recursively.
                StructureDocument st = in.readParcelable(StructureDocument.class.getClassLoader());
                realmGet$previousVersions().add(st);
            }
        } else {
            realmSet$previousVersions(null);
        }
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

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getDeleted_at() {
        return realmGet$deleted_at();
    }

    public void setDeleted_at(String deleted_at) {
        realmSet$deleted_at(deleted_at);
    }

    public StructureDocumentFile getFile() {
        return realmGet$file();
    }

    public void setFile(StructureDocumentFile file) {
        realmSet$file(file);
    }

    public boolean isFavorite() {
        return realmGet$isFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmSet$isFavorite(favorite);
    }

    public int getProjectStructureId() {
        return realmGet$projectStructureId();
    }

    public void setProjectStructureId(int projectStructureId) {
        realmSet$projectStructureId(projectStructureId);
    }

    public int getProjectId() {
        return realmGet$projectId();
    }

    public void setProjectId(int projectId) {
        realmSet$projectId(projectId);
    }

    public int getVersion() {
        return realmGet$version();
    }

    public void setVersion(int version) {
        realmSet$version(version);
    }

    public boolean isLastVersion() {
        return realmGet$lastVersion();
    }

    public void setLastVersion(boolean lastVersion) {
        realmSet$lastVersion(lastVersion);
    }

    /**
     * Returns the stored list itself, so changes made through it change this document; it is null
     * when the list was never set.
     */
    public RealmList<StructureDocument> getPreviousVersions() {
        return realmGet$previousVersions();
    }

    public void setPreviousVersions(RealmList<StructureDocument> previousVersions) {
        realmSet$previousVersions(previousVersions);
    }

    @ParcelPropertyConverter(RealmListParcelConverter.class)
    public RealmList<StructureDocument> getDocuments() {
        return realmGet$documents();
    }

    public void setDocuments(RealmList<StructureDocument> documents) {
        realmSet$documents(documents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor, and no identity tracking is done, so
     * a document reachable twice in the tree is written twice and read back as two separate
     * objects.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(realmGet$id());
        dest.writeString(realmGet$title());
        dest.writeString(realmGet$type());
        dest.writeString(realmGet$deleted_at());
        dest.writeParcelable(realmGet$file(), flags);
        dest.writeByte((byte) (realmGet$isFavorite() ? 1 : 0));
        dest.writeInt(realmGet$projectStructureId());
        dest.writeInt(realmGet$projectId());
        dest.writeInt(realmGet$version());
        dest.writeByte((byte) (realmGet$lastVersion() ? 1 : 0));

        // Each child goes through writeParcelable, which calls the child's own writeToParcel, so
        // the whole subtree under this node is written depth first.
        if (realmGet$documents() != null) {
            dest.writeInt(realmGet$documents().size());
            for (StructureDocument d : realmGet$documents()) {
                dest.writeParcelable(d, flags);
            }
        } else {
            dest.writeInt(-1);
        }

        if (realmGet$previousVersions() != null) {
            dest.writeInt(realmGet$previousVersions().size());
            for (StructureDocument st : realmGet$previousVersions()) {
                dest.writeParcelable(st, flags);
            }
        } else {
            dest.writeInt(-1);
        }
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
    public StructureDocumentFile realmGet$file() {
        return file;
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
    public boolean realmGet$lastVersion() {
        return lastVersion;
    }

    @Override
    public RealmList<StructureDocument> realmGet$previousVersions() {
        return previousVersions;
    }

    @Override
    public int realmGet$projectId() {
        return projectId;
    }

    @Override
    public int realmGet$projectStructureId() {
        return projectStructureId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$deleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    /**
     * Takes a raw RealmList, so the assignment to the typed field is unchecked; callers must pass
     * a list holding only StructureDocument elements.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void realmSet$documents(RealmList documents) {
        this.documents = documents;
    }

    @Override
    public void realmSet$file(StructureDocumentFile file) {
        this.file = file;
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
    public void realmSet$lastVersion(boolean lastVersion) {
        this.lastVersion = lastVersion;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void realmSet$previousVersions(RealmList previousVersions) {
        this.previousVersions = previousVersions;
    }

    @Override
    public void realmSet$projectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public void realmSet$projectStructureId(int projectStructureId) {
        this.projectStructureId = projectStructureId;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }

    /**
     * Android uses this to rebuild a document, along with every nested child and earlier version,
     * from this class's own format.
     */
    public static final Creator<StructureDocument> CREATOR = new Creator<StructureDocument>() {
        @Override
        public StructureDocument createFromParcel(android.os.Parcel in) {
            return new StructureDocument(in);
        }

        @Override
        public StructureDocument[] newArray(int size) {
            return new StructureDocument[size];
        }
    };
}
